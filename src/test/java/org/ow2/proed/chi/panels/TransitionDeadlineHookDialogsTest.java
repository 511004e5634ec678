/*
 * Drives the transition condition, iteration, transition list, deadline, hook and
 * enumeration-value dialogs and checks the model objects and tables they change. setUp builds a
 * new project, adds the integer datafield amount and two route activities joined by a transition
 * whose cell is kept in edge, with a as its source. Conditions are entered by writing the cells of
 * the conditions table directly through fill or pick, instead of through cell editors. The
 * deadline, hook and datafield dialogs are built by hand with their validate listeners, writing
 * into tables of their own, and every window is disposed after each test.
 */
package org.ow2.proed.chi.panels;

import static org.junit.Assert.*;
import static org.ow2.proed.chi.GuiTestSupport.*;

import java.awt.*;

import javax.swing.*;

import org.jdom.Document;
import org.jgraph.graph.DefaultEdge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ow2.proed.actions.*;
import org.ow2.proed.chi.components.*;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.ProcessActivityCell;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.*;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * Transition, condition, deadline, hook and enumeration-value dialogs, opened by the editor's
 * commands and buttons; the modal dialogs run on the event thread and are driven from here.
 */
public class TransitionDeadlineHookDialogsTest {

    private MainFrame frame;
    private AbstractGraph graph;
    private WorkflowProcess main;
    private ProcessActivity a;
    private TransitionCell edge;

    @Before
    public void setUp() {
        new PropertiesManager();
        frame = new MainFrame(false, false, new String[0]);
        frame.setVisible(true);
        edt(() -> frame.getAction("NewProject").actionPerformed(null));
        graph = frame.getGraph();
        // Unlike the other dialog tests, the workflow comes from getWorkflowConcerned.
        main = frame.getWorkflowConcerned();
        // Datafield, activities and edge are made in one event-thread task; the second activity is
        // kept only as the edge's target.
        edt(() -> {
            main.addDatafield(new Datafield("amount", "0", Datafield.Type.INTEGER, main));
            a = graph.addRouteActivity(new Point(150, 50));
            // connect takes cells, so each activity is looked up in the element-to-cell map, and
            // the returned edge is cast to TransitionCell.
            edge = (TransitionCell) graph.connect(cell(a), cell(graph.addRouteActivity(new Point(350, 50))));
        });
    }

    @After
    public void tearDown() {
        for (Window w : Window.getWindows()) {
            edt(w::dispose);
        }
    }

    private Runnable command(String id) {
        return () -> frame.getAction(id).actionPerformed(null);
    }

    private ProcessActivityCell cell(ProcessActivity activity) {
        return (ProcessActivityCell) graph.getMapModelOnCells().get(activity);
    }

    /** The first button of the type with the text, or of the key's text. */
    private static <T extends AbstractButton> T button(Container c, Class<T> type, String text) {
        // When the lookup gives an empty string the argument is used as the literal text, as for
        // the day button labelled 15 in the calendar.
        String key = PropertiesManager.getProperty(text);
        return find(c, type, key.isEmpty() ? text : key, 0);
    }

    private void fill(ConditionsPanel panel, String value) {
        // Only row 0 is written: amount, greater-than and the value, so a value of 5 is stored as
        // the expression amount > 5.
        edt(() -> {
            ProEdJTable table = panel.getTableConditions();
            // The datafield object itself, not its name, goes into the datafield column.
            table.setValueAt(main.getDatafieldByName("amount"), 0, ConditionsPanel.DATAFIELD_COLUMN);
            table.setValueAt(Transition.Comparator.GREATER, 0, ConditionsPanel.COMPARATOR_COLUMN);
            table.setValueAt(value, 0, ConditionsPanel.VALUE_COLUMN);
        });
    }

    @Test
    public void conditionAddedAndEditedMakesTransitionConditional() throws Exception {
        edt(() -> graph.setSelectionCell(edge));
        ConditionDialog dialog = open(command("AddConditionTransition"), ConditionDialog.class);
        fill(dialog.getConditionsPanel(), "many");
        // many is not an integer, so validating is refused with the incorrect-condition error and
        // the dialog stays showing.
        assertEquals(PropertiesManager.getProperty("IncorrectConditionERROR"), message(dialog.getButtonValidate()::doClick, false));
        assertTrue(dialog.isShowing());
        fill(dialog.getConditionsPanel(), "5");
        // A valid value is stored on the transition and the edge becomes conditional.
        edt(dialog.getButtonValidate()::doClick);
        assertEquals("amount > 5", edge.getTransition().getExpression());
        assertTrue(edge.isConditional());

        ConditionDialog again = open(command("AddConditionTransition"), ConditionDialog.class);
        // Reopening reads the stored expression back into the table, so row 0 shows the value 5.
        assertEquals("5", again.getConditionsPanel().getTableConditions().getValueAt(0, ConditionsPanel.VALUE_COLUMN).toString());
        fill(again.getConditionsPanel(), "7");
        edt(again.getButtonValidate()::doClick);
        assertEquals("amount > 7", edge.getTransition().getExpression());
        Document doc = new Document();
        // The expression survives writing the project to XPDL and reading it back.
        new XPDLProEdProject((ProEdProject) frame.getProjectSelected(), frame).toXML(doc);
        Object back = XPDLProEdProject.toModel(doc, frame).getMyProcesses().getMainWorkflow().getTransitions().iterator().next();
        assertEquals("amount > 7", ((Transition) back).getExpression());
    }

    @Test
    public void conditionReadBackKeepsEveryClosingBracketOfARow() throws Exception {
        edt(() -> {
            // Read back, row 0 is amount > 1 after one opening bracket and row 1 is amount < 9
            // after its own; both closing brackets fall on row 1.
            edge.getTransition().setExpression("(amount > 1 && (amount < 9 ))");
            graph.setSelectionCell(edge);
        });
        ConditionDialog dialog = open(command("AddConditionTransition"), ConditionDialog.class);
        assertEquals("))", dialog.getConditionsPanel().getTableConditions().getValueAt(1, ConditionsPanel.CLOSE_BRACE_COLUMN));
        // The table rebuilt from the text checks as Ok, so the bracket counts of the rows match.
        assertEquals(ConditionsPanel.Reason.Ok, dialog.getConditionsPanel().checkExpression());
        // Closed before the command is run again on a new expression.
        edt(dialog::dispose);
        // a bracket right after a quoted value closes the row, it is not part of the value
        edt(() -> {
            main.addDatafield(new Datafield("label", "x", Datafield.Type.STRING, main));
            // Row 1 compares label with the quoted x, directly followed by both closing brackets.
            edge.getTransition().setExpression("(amount > 1 && (label == \"x\"))");
        });
        ProEdJTable table = open(command("AddConditionTransition"), ConditionDialog.class).getConditionsPanel().getTableConditions();
        // The quotes are gone from the value, and both brackets sit in the close column.
        assertEquals("x", table.getValueAt(1, ConditionsPanel.VALUE_COLUMN));
        assertEquals("))", table.getValueAt(1, ConditionsPanel.CLOSE_BRACE_COLUMN));
    }

    /** Picks the datafield of a row in the table, as the user does with the row selected. */
    private static void pick(ProEdJTable table, int row, Object datafield) {
        edt(() -> {
            table.setRowSelectionInterval(row, row);
            table.setValueAt(datafield, row, ConditionsPanel.DATAFIELD_COLUMN);
        });
    }

    @Test
    public void conditionWithAClearedRowIsStoredAndARowWithoutValueIsRefused() throws Exception {
        edt(() -> graph.setSelectionCell(edge));
        ConditionDialog dialog = open(command("AddConditionTransition"), ConditionDialog.class);
        fill(dialog.getConditionsPanel(), "5");
        ProEdJTable table = dialog.getConditionsPanel().getTableConditions();
        // Row 1 is given a datafield and then cleared with NULL_ELEMENT; validation keeps only row
        // 0, giving amount > 5.
        pick(table, 1, main.getDatafieldByName("amount"));
        pick(table, 1, ConditionsPanel.NULL_ELEMENT);
        edt(dialog.getButtonValidate()::doClick);
        assertEquals("amount > 5", edge.getTransition().getExpression());

        // A string datafield with a null initial value.
        edt(() -> main.addDatafield(new Datafield("label", null, Datafield.Type.STRING, main)));
        ConditionDialog again = open(command("AddConditionTransition"), ConditionDialog.class);
        pick(again.getConditionsPanel().getTableConditions(), 0, main.getDatafieldByName("label"));
        // With row 0 switched to label, validation is refused and the stored expression stays
        // unchanged.
        assertEquals(PropertiesManager.getProperty("IncorrectConditionERROR"), message(again.getButtonValidate()::doClick, false));
        assertEquals("amount > 5", edge.getTransition().getExpression());
    }

    @Test
    public void iterationConditionIsStored() throws Exception {
        // A one-element array lets the lambda store the new edge, since a local it captures must
        // be effectively final.
        DefaultEdge[] loop = new DefaultEdge[1];
        // The edge from a back to a is the loop the iteration condition is set on.
        edt(() -> graph.setSelectionCell(loop[0] = graph.connect(cell(a), cell(a))));
        ConditionDialog dialog = open(command("AddConditionIteration"), ConditionDialog.class);
        fill(dialog.getConditionsPanel(), "3");
        edt(dialog.getButtonValidate()::doClick);
        // The condition is kept on the Iteration held as the edge's user object, not on a
        // Transition expression.
        assertEquals("amount > 3", ((Iteration) loop[0].getUserObject()).getCondition());
    }

    @Test
    public void transitionEditedFromItsPropertiesAndFromTheListThenDeleted() throws Exception {
        Transition transition = edge.getTransition();
        edt(() -> graph.setSelectionCell(edge));
        TransitionDialog dialog = open(command("PropertiesTransition"), TransitionDialog.class);
        // The first text field of the transition dialog holds its name.
        edt(() -> find(dialog, ProEdTextField.class, 0).setText("approve"));
        fill(dialog.getConditionsPanel(), "1");
        edt(dialog.getButtonValidate()::doClick);
        assertEquals("approve", transition.getName());
        assertTrue(edge.isConditional());

        ListTransitionsDialog list = open(command("ListTransitions"), ListTransitionsDialog.class);
        ProEdJTable table = list.getTableFieldsTransition();
        // Column 0 holds the Transition object itself and column 3 its expression.
        assertSame(transition, table.getValueAt(0, 0));
        assertEquals("amount > 1", table.getValueAt(0, 3));
        edt(() -> table.setRowSelectionInterval(0, 0));
        // The edit button opens the same dialog for the selected row, and its change reaches the
        // same Transition object.
        TransitionDialog edit = open(button(list, JButton.class, "buttonEdit.Text")::doClick, TransitionDialog.class);
        edt(() -> find(edit, ProEdTextField.class, 0).setText("reject"));
        edt(edit.getButtonValidate()::doClick);
        assertEquals("reject", transition.getName());

        // Deleting from the list empties the table, the workflow's transitions and the edge in the
        // graph model.
        assertNotNull(message(button(list, JButton.class, "buttonDelete.Text")::doClick, true));
        assertEquals(0, table.getRowCount());
        assertTrue(main.getTransitions().isEmpty());
        assertFalse(graph.getModel().contains(edge));
    }

    @Test
    public void deadlineAddedWithCalendarDateEditedAndDeleted() throws Exception {
        // The deadline dialog is built here with its validate action in ADD mode, writing into a
        // two-column table of its own instead of an activity's.
        ProEdJTable table = new ProEdJTable(new ProEdTableModel(new String[] {"Deadline", "Hook"}, new Object[0][0]));
        DeadlineDialog dialog = open(() -> {
            DeadlineDialog d = new DeadlineDialog(true, frame, null, table);
            d.getButtonValidate().addActionListener(new ValidateDeadlineAction(d, table, AbstractValidate.Mode.ADD));
            d.setVisible(true);
        }, DeadlineDialog.class);
        // With nothing entered, validating gives the deadline error.
        assertEquals(PropertiesManager.getProperty("DeadlineERROR"), message(dialog.getButtonValidate()::doClick, false));
        edt(() -> dialog.setDateSelected(true));
        // The chooser's first button opens the calendar, and the day button labelled 15 picks that
        // day of the month shown.
        ProEdCalendarFrame calendar = open(find(dialog.getDateTimeChooser(), JButton.class, 0)::doClick, ProEdCalendarFrame.class);
        edt(button(calendar, ProEdButtonDay.class, "15")::doClick);
        // The chosen date reads as four digits, two digits and 15, joined by dashes.
        assertTrue(dialog.getDateTimeChooser().getAll().matches("\\d{4}-\\d\\d-15"));
        // The first combo holds the hook class of the deadline.
        edt(() -> find(dialog, JComboBox.class, 0).setSelectedItem("org.acme.Alarm"));
        edt(dialog.getButtonValidate()::doClick);
        DeadLine added = (DeadLine) table.getValueAt(0, 0);
        // The stored condition is the chooser's full text, and the hook carries the chosen class
        // name.
        assertEquals(dialog.getDateTimeChooser().getAll(), added.getCondition());
        assertEquals("org.acme.Alarm", added.getHook().getName());

        edt(() -> table.setRowSelectionInterval(0, 0));
        // EditDeadlineAction opens the dialog on the selected row with its condition filled in.
        DeadlineDialog edit = open(() -> new EditDeadlineAction(frame, table).actionPerformed(null), DeadlineDialog.class);
        assertEquals(added.getCondition(), edit.getCondition());
        edt(() -> {
            edit.setDateSelected(false);
            // With date mode off, the first text field takes a plain number as the condition.
            find(edit, ProEdTextField.class, 0).setText("3600000");
        });
        edt(edit.getButtonValidate()::doClick);
        assertEquals("3600000", ((DeadLine) table.getValueAt(0, 0)).getCondition());
        // Editing replaces the condition but keeps the same Hook object.
        assertSame(added.getHook(), ((DeadLine) table.getValueAt(0, 0)).getHook());

        // The delete action is given the activity a and null; a non-null message and an empty
        // table are required.
        assertNotNull(message(() -> new DeleteDeadlineAction(frame, table, a, null).actionPerformed(null), true));
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void hookAddedToProcessThenEdited() throws Exception {
        // Table of events and hook classes that the validate listener fills, column 0 showing the
        // event.
        ProEdJTable table = new ProEdJTable(new ProEdTableModel(new String[] {"Event", "Hook"}, new Object[0][0]));
        Object project = frame.getProjectSelected();
        HookDialog dialog = open(() -> {
            HookDialog d = new HookDialog(frame, true);
            // ValidateHook is given the selected project, and the hook it creates is then found
            // among the main workflow's hooks.
            d.getButtonValidate().addActionListener(new ValidateHook(frame, d, table, project));
            d.setVisible(true);
        }, HookDialog.class);
        // Combo 0 holds the hook class and combo 2 the event.
        edt(() -> find(dialog, JComboBox.class, 0).setSelectedItem("org.acme.Audit"));
        // With no event chosen the message ends with the hook event name error.
        assertTrue(message(dialog.getButtonValidate()::doClick, false).endsWith(PropertiesManager.getProperty("HookEventNameERROR")));
        edt(() -> find(dialog, JComboBox.class, 2).setSelectedItem("beforeStart"));
        edt(dialog.getButtonValidate()::doClick);
        Hook hook = (Hook) main.getHooks().iterator().next();
        assertEquals("org.acme.Audit", hook.getName());
        assertEquals("beforeStart", table.getValueAt(0, 0));

        edt(() -> table.setRowSelectionInterval(0, 0));
        HookDialog edit = open(() -> {
            HookDialog d = new HookDialog(frame, false, hook);
            // Given the existing hook, ValidateHook changes that object in place, as the same
            // instance then shows the new event and rollback flag.
            d.getButtonValidate().addActionListener(new ValidateHook(frame, d, hook, table, project));
            d.setVisible(true);
        }, HookDialog.class);
        assertSame(hook, edit.getHookName());
        edt(() -> {
            find(edit, JComboBox.class, 2).setSelectedItem("afterTerminate");
            // The first check box sets the rollback flag.
            find(edit, ProEdJCheckBox.class, 0).setSelected(true);
        });
        edt(edit.getButtonValidate()::doClick);
        assertEquals("afterTerminate", hook.getEvent());
        assertTrue(hook.getRollbackFlag());
        // Row 0 shows the new event after the edit.
        assertEquals("afterTerminate", table.getValueAt(0, 0));
    }

    @Test
    public void enumValuesAddedEditedAndDeleted() throws Exception {
        // The datafield dialog is built directly, outside any process dialog.
        DatafieldDialog datafield = open(() -> new DatafieldDialog(frame, true, false).setVisible(true), DatafieldDialog.class);
        edt(() -> datafield.setType(Datafield.Type.ENUM));
        DatafieldEnumValueDialog value = open(button(datafield, JButton.class, "buttonAdd.Text")::doClick, DatafieldEnumValueDialog.class);
        edt(() -> find(value, ProEdTextField.class, 0).setText("red"));
        edt(value.getButtonValidate()::doClick);
        ProEdJList list = datafield.getListEnumValues();
        // New values are compared with the last element and sizes only relatively, so values the
        // list held beforehand do not affect the checks.
        assertEquals("red", list.getModel().getElementAt(list.getModel().getSize() - 1));

        edt(() -> list.setSelectedValue("red", false));
        DatafieldEnumValueDialog edit = open(button(datafield, JButton.class, "buttonEdit.Text")::doClick, DatafieldEnumValueDialog.class);
        assertEquals("red", edit.getValue());
        edt(() -> find(edit, ProEdTextField.class, 0).setText("blue"));
        edt(edit.getButtonValidate()::doClick);
        // The edited value replaces red at the end of the list.
        assertEquals("blue", list.getModel().getElementAt(list.getModel().getSize() - 1));

        int size = list.getModel().getSize();
        edt(() -> list.setSelectedValue("blue", false));
        edt(button(datafield, JButton.class, "buttonDelete.Text")::doClick);
        // Deleting the selected value shortens the list by one.
        assertEquals(size - 1, list.getModel().getSize());
    }
}
