/*
 * Drives the process, activity, datafield, enumeration-value, hook, block, route and subflow
 * dialogs inside a running editor and checks what each one writes into the model. Every test
 * starts from a fresh MainFrame whose NewProject command has run, keeps its graph and main
 * workflow in fields, and ends with all windows disposed. A dialog is raised by giving open the
 * step that shows it and its class, then closed by clicking its validate button through ok. run
 * hands a step to message with false, and the tests compare its result with texts looked up
 * through p, or expect null where validation passes.
 */
package org.ow2.proed.chi.panels;

import static org.junit.Assert.*;
import static org.ow2.proed.chi.GuiTestSupport.*;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.util.*;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.*;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * The activity and process property dialogs, opened by their commands in the started editor and
 * closed by their own validate buttons; the modal dialogs run on the event thread.
 */
public class ActivityProcessDialogsTest {

    private MainFrame frame;
    private AbstractGraph graph;
    /**
     * Main workflow of the project created in setUp; tests change it directly as well as through
     * the dialogs, then read their results from it.
     */
    private WorkflowProcess main;

    @Before
    public void setUp() {
        // Built before the frame and not kept; only its construction matters here.
        new PropertiesManager();
        frame = new MainFrame(false, false, new String[0]);
        frame.setVisible(true);
        // The graph and project are read only after NewProject has run, so both are taken from the
        // state that command leaves.
        edt(() -> frame.getAction("NewProject").actionPerformed(null));
        graph = frame.getGraph();
        main = ((ProEdProject) frame.getProjectSelected()).getMyProcesses().getMainWorkflow();
    }

    @After
    public void tearDown() {
        // Window.getWindows returns every window the application has created, owned dialogs
        // included, so disposing each one keeps a dialog left open by a failed test out of the
        // next test.
        for (Window w : Window.getWindows()) {
            edt(w::dispose);
        }
    }

    private static String p(String key) {
        return PropertiesManager.getProperty(key);
    }

    /**
     * Passes false to message; the delete steps further down call message with true and only
     * require a non-null result.
     */
    private static String run(Runnable r) {
        return message(r, false);
    }

    /**
     * The method reference fetches the validate button when ok is called, not when the Runnable
     * runs, so the dialog must already be open.
     */
    private static Runnable ok(DialogDyn d) {
        return d.getButtonValidate()::doClick;
    }

    /**
     * Unlike ok and button, the lambda looks the action up only when it runs, and passes a null
     * event.
     */
    private Runnable command(String id) {
        return () -> frame.getAction(id).actionPerformed(null);
    }

    /**
     * find runs at once through the bound method reference, so the button must exist when this is
     * called; index separates buttons sharing a label, such as Add with index 1 in the activity
     * dialog or 2 in the block dialog.
     */
    private static Runnable button(Container c, String key, int index) {
        return find(c, JButton.class, p(key), index)::doClick;
    }

    private void select(Object element) {
        // getMapModelOnCells maps a model element to its graph cell, so the element must already
        // have been loaded into the graph.
        edt(() -> graph.setSelectionCell(graph.getMapModelOnCells().get(element)));
    }

    private ProcessActivity add(ProcessActivity activity) {
        // The activity goes into the model first and the graph is reloaded afterwards, so the new
        // element has a cell that select can find; returning the argument allows select(add(s)).
        main.addProcessActivity(activity);
        edt(graph::load);
        return activity;
    }

    @Test
    public void processAndAtomicActivityWithParticipantAsPerformer() throws Exception {
        // PropertiesGeneral opens the dialog of the main process, with its name, participants and
        // datafields.
        ProcessDialog pd = open(command("PropertiesGeneral"), ProcessDialog.class);
        pd.getTextName().setText("Loans");
        pd.getTextParticipant().setText("Zoe");
        // The first participant is added with the type the combo already shows, and no message
        // follows.
        assertNull(run(pd::addParticipant));
        pd.getTextParticipant().setText("Bob");
        pd.getComboParticipantType().setSelectedItem("jordan");
        // With an unsupported type in the combo, adding is refused with the participant type
        // error; the count of one further down shows the second participant was not added.
        assertTrue(run(pd::addParticipant).startsWith(p("ParticipantTypeERROR")));
        assertNull(run(ok(pd)));
        // The name typed in the process dialog becomes the name of the project.
        assertEquals("Loans", ((ProEdProject) frame.getProjectSelected()).getName());
        assertEquals(1, main.getParticipants().size());

        // Added before the activity exists; the multi-instance data checked at the end of this
        // test starts with this datafield's name.
        main.addDatafield(new Datafield("n", "1", Datafield.Type.INTEGER, main));
        // Placing an element in ACTIVITY mode raises the activity dialog.
        ActivityDialog ad = open(() -> graph.addElementAt(AbstractGraph.Mode.ACTIVITY, new Point(40, 40)), ActivityDialog.class);
        // Validating with no name is refused with the missing-field message.
        assertTrue(run(ok(ad)).startsWith(p("MissingFieldERROR")));
        ad.setName("a1");
        assertNull(run(ok(ad)));
        // Only one activity has been placed, so the first one in the workflow is it.
        AtomicActivity a = (AtomicActivity) main.getProcessActivities().iterator().next();
        select(a);
        ActivityDialog ed = open(command("PropertiesActivity"), ActivityDialog.class);
        ed.setName("a2");
        ed.getComboPerformer().setSelectedItem("Zoe");
        ed.getMultiInstantiationPanel().getCheckEnabled().setSelected(true);
        // Multi-instantiation enabled without a class name is refused, and the name still being a1
        // shows that a refused validation stores none of the dialog's fields.
        assertEquals(p("MissingMultInstantiatorERROR"), run(ok(ed)));
        assertEquals("a1", a.getName());
        ed.getMultiInstantiationPanel().getTextClassName().setText("org.Multi");
        ed.getPerformerAssignmentPanel().getRadioCallBack().setSelected(true);
        ed.getPerformerAssignmentPanel().getJComboBoxContentCallBack().setSelectedItem("1bad");
        // A callback class name starting with a digit is refused, the message ending with the
        // class name error in brackets; the null multi-instance data shows the earlier fields were
        // not stored either.
        assertTrue(run(ok(ed)).endsWith("(" + p("ClassNameERROR") + ")"));
        assertNull(a.getMultiInstanceData());
        ed.getPerformerAssignmentPanel().getJComboBoxContentCallBack().setSelectedItem("org.Perf");
        assertNull(run(ok(ed)));
        assertEquals("a2", a.getName());
        assertEquals("Zoe", a.getPerformer());
        // The callback radio stores a Custom assignment holding the class chosen in the combo.
        assertEquals(new PerformerAssignment("Custom", "org.Perf"), a.getPerformerAssignment());
        // Multi-instance data pairs the datafield name with the instantiator class, in that order.
        assertArrayEquals(new String[] {"n", "org.Multi"}, a.getMultiInstanceData());
        // the changes are kept in the XPDL of the project
        org.jdom.Document doc = new org.jdom.Document();
        // The project is written into an empty JDOM document and a new model is read from it, so
        // the asserts below test what survives the XPDL round trip rather than the objects in
        // memory.
        new XPDLProEdProject((ProEdProject) frame.getProjectSelected(), frame).toXML(doc);
        WorkflowProcess read = XPDLProEdProject.toModel(doc, frame).getMyProcesses().getMainWorkflow();
        assertEquals("Loans", read.getName());
        assertNotNull(read.getParticipantByName("Zoe"));
        assertEquals("Zoe", ((AtomicActivity) read.getProcessActivities().iterator().next()).getPerformer());
    }

    @Test
    public void propertiesAddEditDeletePropagateAndRefuseWhenInCondition() throws Exception {
        // Two activities joined by a transition, so a property added to a1 can reach its successor
        // a2.
        AtomicActivity a1 = (AtomicActivity) add(new AtomicActivity("a1", main));
        AtomicActivity a2 = (AtomicActivity) add(new AtomicActivity("a2", main));
        Transition t = main.addTransitions(a1, a2);
        // The transition was added to the model only, so the graph is reloaded before selecting.
        edt(graph::load);
        select(a1);
        ActivityDialog ed = open(command("PropertiesActivity"), ActivityDialog.class);
        // The Add button with index 1 belongs to the properties list; the property it creates is
        // found below as the first entry of a1's properties.
        DatafieldDialog dd = open(button(ed, "buttonAdd.Text", 1), DatafieldDialog.class);
        dd.setName("p1");
        dd.setInitValue("x");
        assertNull(run(ok(dd)));
        Property property = (Property) a1.getProperties().get(0);
        // The new property already reaches the successor, before the activity dialog is validated.
        assertTrue(a2.getAllProperties().contains(property));
        edt(() -> ed.getListProperties().setRowSelectionInterval(0, 0));
        dd = open(button(ed, "buttonEdit.Text", 1), DatafieldDialog.class);
        dd.setInitValue("y");
        assertNull(run(ok(dd)));
        // Column 1 of the properties table shows the edited initial value.
        assertEquals("y", ed.getListProperties().getValueAt(0, 1));
        t.setExpression("p1 == \"y\"");
        // Once the transition's expression uses p1, deleting is refused with the
        // property-in-condition error and the row stays.
        assertEquals(p("PropertyInConditionERROR"), run(button(ed, "buttonDelete.Text", 1)));
        assertEquals(1, ed.getListProperties().getRowCount());
        t.setExpression("true");
        // With the expression no longer naming the property, the deletion goes ahead.
        assertNotNull(message(button(ed, "buttonDelete.Text", 1), true));
        assertEquals(0, ed.getListProperties().getRowCount());
        // Deleting also takes the property away from the successor.
        assertFalse(a2.getAllProperties().contains(property));
        assertNull(run(ok(ed)));
        // a1's own list is checked after the activity dialog has been validated.
        assertTrue(a1.getProperties().isEmpty());
    }

    @Test
    public void datafieldsOfEveryTypeAndEnumValues() throws Exception {
        ProcessDialog pd = open(command("PropertiesGeneral"), ProcessDialog.class);
        // One row per non-enum type, each with a valid initial value in that type's text form; the
        // loop index gives the names d0 to d4.
        Object[][] cases = {{Datafield.Type.STRING, "s"}, {Datafield.Type.FLOAT, "1.5"}, {Datafield.Type.INTEGER, "3"},
            {Datafield.Type.BOOLEAN, "true"}, {Datafield.Type.DATETIME, "2026-01-02"}};
        for (int i = 0; i < cases.length; i++) {
            // Index 0 picks the Add button of the process dialog's datafield table.
            DatafieldDialog dd = open(button(pd, "buttonAdd.Text", 0), DatafieldDialog.class);
            dd.setName("d" + i);
            dd.setType((Datafield.Type) cases[i][0]);
            dd.setInitValue((String) cases[i][1]);
            assertNull(run(ok(dd)));
            assertEquals(cases[i][0], main.getDatafieldByName("d" + i).getType());
        }
        DatafieldDialog dd = open(button(pd, "buttonAdd.Text", 0), DatafieldDialog.class);
        // An empty name gives the missing-field text directly followed by the label of the name
        // field.
        assertEquals(p("MissingFieldERROR") + p("Datafield.General.Name.Text"), run(ok(dd)));
        dd.setName("d0");
        // d0 was created by the loop, so the name is refused as existing.
        assertEquals(p("ExistingNameERROR"), run(ok(dd)));
        dd.setName("e");
        dd.setType(Datafield.Type.INTEGER);
        dd.setInitValue("abc");
        // The expected text is the template with %VALUE replaced by abc and %TYPE by the integer
        // type's short string.
        assertEquals(Utils.replaceAll(Utils.replaceAll(p("Variable.InitialValue.Error"), "%VALUE", "abc"), "%TYPE",
            Datafield.Type.INTEGER.toShortString()), run(ok(dd)));
        // Switching to ENUM lets values be added; red, blue and green are appended in that order.
        dd.setType(Datafield.Type.ENUM);
        for (String v : new String[] {"red", "blue", "green"}) {
            DatafieldEnumValueDialog vd = open(button(dd, "buttonAdd.Text", 0), DatafieldEnumValueDialog.class);
            find(vd, ProEdTextField.class, 0).setText(v);
            assertNull(run(ok(vd)));
        }
        // The false argument of JList.setSelectedValue only turns off scrolling to the value.
        dd.getListEnumValues().setSelectedValue("blue", false);
        DatafieldEnumValueDialog vd = open(button(dd, "buttonEdit.Text", 0), DatafieldEnumValueDialog.class);
        find(vd, ProEdTextField.class, 0).setText("red");
        // Renaming blue to the existing red is refused.
        assertEquals(p("ExistingNameERROR"), run(ok(vd)));
        find(vd, ProEdTextField.class, 0).setText("navy");
        // Renamed in place, the list becomes red, navy, green; deleting green below leaves red,
        // navy, as checked at the end.
        assertNull(run(ok(vd)));
        dd.getListEnumValues().setSelectedValue("green", false);
        run(button(dd, "buttonDelete.Text", 0));
        // navy is one of the values left in the list.
        dd.setInitValue("navy");
        assertNull(run(ok(dd)));
        Datafield e = main.getDatafieldByName("e");
        assertEquals("navy", e.getInitialValue());
        assertEquals(Arrays.asList("red", "navy"), Arrays.asList(e.getEnumerationValues()));

        // Rows follow creation order, d0 to d4 then e, so row 2 is d2, the integer field, and 7 is
        // a valid value for it.
        edt(() -> pd.getTableDatafields().setRowSelectionInterval(2, 2));
        dd = open(button(pd, "buttonEdit.Text", 0), DatafieldDialog.class);
        dd.setInitValue("7");
        assertNull(run(ok(dd)));
        assertEquals("7", main.getDatafieldByName("d2").getInitialValue());
        assertEquals("7", pd.getTableDatafields().getValueAt(2, 1));
        edt(() -> pd.getTableDatafields().setRowSelectionInterval(0, 0));
        // Deleting row 0 removes d0 from the workflow.
        assertNotNull(message(button(pd, "buttonDelete.Text", 0), true));
        assertNull(main.getDatafieldByName("d0"));
    }

    @Test
    public void blockActivityAndItsHooks() throws Exception {
        // Placing an element in BLOCK_ACTIVITY mode raises the block activity dialog.
        BlockActivityDialog bd = open(() -> graph.addElementAt(AbstractGraph.Mode.BLOCK_ACTIVITY, new Point(40, 40)),
            BlockActivityDialog.class);
        bd.setName("b1");
        assertNull(run(ok(bd)));
        BlockActivity b = (BlockActivity) main.getProcessActivities().iterator().next();
        select(b);
        BlockActivityDialog ed = open(command("PropertiesBlockActivity"), BlockActivityDialog.class);
        ed.setName("b2");
        // Index 2 picks the Add button of the hooks table in the block dialog.
        HookDialog hd = open(button(ed, "buttonAdd.Text", 2), HookDialog.class);
        hd.setData(new Hook("Java", "org.H", "", null, false));
        // An empty event name is refused with the missing-field text followed by the hook event
        // name error.
        assertEquals(p("MissingFieldERROR") + p("HookEventNameERROR"), run(ok(hd)));
        hd.setData(new Hook("Java", "org.H", "beforeStart", null, false));
        assertNull(run(ok(hd)));
        edt(() -> ed.getTableHooks().setRowSelectionInterval(0, 0));
        hd = open(button(ed, "buttonEdit.Text", 2), HookDialog.class);
        // Editing sets a new class, event and rollback flag on the selected row.
        hd.setData(new Hook("Java", "org.H2", "afterStart", null, true));
        assertNull(run(ok(hd)));
        assertNull(run(ok(ed)));
        assertEquals("b2", b.getName());
        assertEquals("org.H2", ((Hook) b.getHooks().iterator().next()).getName());
        // One hook after an add and an edit shows that the edit replaced the row instead of
        // appending one.
        assertEquals(1, b.getHooks().size());
    }

    @Test
    public void routeActivityAndSubflow() throws Exception {
        // ROUTE_ACTIVITY mode is run without awaiting a dialog; the route activity is then opened
        // through its properties command.
        edt(() -> graph.addElementAt(AbstractGraph.Mode.ROUTE_ACTIVITY, new Point(40, 40)));
        RouteActivity r = (RouteActivity) main.getProcessActivities().iterator().next();
        select(r);
        RouteActivityDialog rd = open(command("PropertiesRouteActivity"), RouteActivityDialog.class);
        // A name of one space counts as missing.
        rd.setName(" ");
        assertTrue(run(ok(rd)).startsWith(p("MissingFieldERROR")));
        rd.setName("r9");
        HookDialog hd = open(button(rd, "buttonAdd.Text", 0), HookDialog.class);
        hd.setData(new Hook("Java", "org.R", "beforeStart", null, false));
        assertNull(run(ok(hd)));
        assertNull(run(ok(rd)));
        assertEquals("r9", r.getName());
        assertEquals(1, r.getHooks().size());

        Subflow s = new Subflow("s1", main);
        // The subflow's own workflow is built before a hook is put on it, and the subflow is added
        // and loaded before it is selected.
        s.constructWorkflow();
        s.getWorkflow().getHooks().add(new Hook("Java", "org.P", "beforeStart", null, false));
        select(add(s));
        SubflowDialog sd = open(command("PropertiesSubflow"), SubflowDialog.class);
        // Column 2 of the hooks table tells where each hook comes from; row 0 is the hook of the
        // subflow's workflow.
        assertEquals(p("OriginProcess"), sd.getTableHooks().getValueAt(0, 2));
        DatafieldDialog dd = open(button(sd, "buttonAdd.Text", 0), DatafieldDialog.class);
        dd.setName("sd");
        assertNull(run(ok(dd)));
        // The datafield added here goes into the subflow's workflow.
        assertNotNull(s.getWorkflow().getDatafieldByName("sd"));
        hd = open(button(sd, "buttonAdd.Text", 1), HookDialog.class);
        hd.setData(new Hook("Java", "org.S", "afterStart", null, false));
        assertNull(run(ok(hd)));
        // The hook added through the dialog appears in row 1 with the sub-process origin.
        assertEquals(p("OriginSubProcess"), sd.getTableHooks().getValueAt(1, 2));
        sd.setName("r9");
        // r9 is taken by the route activity, so the subflow cannot use it.
        assertEquals(p("ExistingNameERROR"), run(ok(sd)));
        sd.setName("s2");
        assertNull(run(ok(sd)));
        assertEquals("s2", s.getName());
        // The workflow's hook is not counted among the subflow's own hooks.
        assertEquals(1, s.getHooks().size());
    }
}
