/*
 * Checks model rules with no window shown: the condition text built from a conditions table and
 * parsed back term by term, property propagation along transitions, performer assignment removal,
 * version-based file names, refused transitions and participant types, and content equality. Each
 * test builds its own WorkflowProcess or ProEdProject, so tests share no state.
 */
package org.ow2.proed.graphModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.panels.ConditionsPanel;
import org.ow2.proed.graphModel.exception.ParticipantTypeException;
import org.ow2.proed.graphModel.exception.TransitionException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Rules of the process model.
 */
public class ModelRulesTest {

    /**
     * The text built from the conditions table is read back term by term the way the
     * conditions panel does (split on && and ||, brackets stripped, then determine*).
     */
    @Test
    public void conditionTextRoundTrip() {
        WorkflowProcess wf = new WorkflowProcess("p");
        Datafield amount = new Datafield("amount", "0", Datafield.Type.INTEGER, wf);
        Datafield label = new Datafield("label", "", Datafield.Type.STRING, wf);
        // Ten empty rows of six columns; with no datafield chosen the condition is the text true.
        DefaultTableModel model = new DefaultTableModel(10, 6);
        ProEdJTable table = new ProEdJTable(model);
        assertEquals("true", Transition.constructCondition(table));

        model.setValueAt("(", 0, ConditionsPanel.OPEN_BRACE_COLUMN);
        model.setValueAt(amount, 0, ConditionsPanel.DATAFIELD_COLUMN);
        model.setValueAt(Transition.Comparator.GREATER_OR_EQUAL, 0, ConditionsPanel.COMPARATOR_COLUMN);
        model.setValueAt("10", 0, ConditionsPanel.VALUE_COLUMN);
        // Row 1 joins with OR, written as ||; its datafield is a Property wrapping label, written
        // by the label's name.
        model.setValueAt(PropertiesManager.getProperty("OR"), 1, ConditionsPanel.OPERATOR_COLUMN);
        model.setValueAt(new Property(label), 1, ConditionsPanel.DATAFIELD_COLUMN);
        model.setValueAt(Transition.Comparator.NOT_EQUAL, 1, ConditionsPanel.COMPARATOR_COLUMN);
        // The brackets inside the string value stay within its quotes and are not taken as
        // grouping.
        model.setValueAt("a (b)", 1, ConditionsPanel.VALUE_COLUMN);
        model.setValueAt(")", 1, ConditionsPanel.CLOSE_BRACE_COLUMN);
        String text = Transition.constructCondition(table);
        // Row 0 opens the bracket and row 1 closes it after a space; the string value is quoted,
        // the integer is not.
        assertEquals("(amount >= 10 || label != \"a (b)\" )", text);

        // StringTokenizer splits on each & or | character and skips the empty token between the
        // two bars, so exactly two terms come out.
        StringTokenizer tokens = new StringTokenizer(text, "&|");
        // The first term trims to (amount >= 10, and dropping its first character leaves amount >=
        // 10.
        String first = tokens.nextToken().trim().substring(1);
        assertEquals("amount", Transition.determineField(first));
        assertSame(Transition.Comparator.GREATER_OR_EQUAL, Transition.determineComparator(first));
        assertEquals("10", Datafield.Type.toHuman(Transition.determineValue(first),
                                                  Datafield.Type.INTEGER));
        String second = tokens.nextToken().trim();
        // The second term trims to label != "a (b)" ), and dropping its last character removes the
        // closing bracket.
        second = second.substring(0, second.length() - 1);
        assertEquals("label", Transition.determineField(second));
        assertSame(Transition.Comparator.NOT_EQUAL, Transition.determineComparator(second));
        String value = Datafield.Type.toHuman(Transition.determineValue(second),
                                              Datafield.Type.STRING);
        // toHuman gives the value back without its quotes.
        assertEquals("a (b)", value);
        assertTrue(Datafield.Type.validateHumanForm(value, Datafield.Type.STRING));
        // 1x is not a valid integer text.
        assertFalse(Datafield.Type.validateHumanForm("1x", Datafield.Type.INTEGER));
        // A date with a time of day passes as a DATETIME.
        assertTrue(Datafield.Type.validateHumanForm("2026-12-12 10:00:00",
                                                    Datafield.Type.DATETIME));
    }

    /**
     * A property given to the successors is seen by them, then removed from them only.
     */
    @Test
    public void propertyPropagationAndDeletion() {
        // Chain a1 to a2 to a3, with the property put on a1 only.
        WorkflowProcess wf = new WorkflowProcess("p");
        AtomicActivity a1 = new AtomicActivity("a1", wf);
        AtomicActivity a2 = new AtomicActivity("a2", wf);
        RouteActivity a3 = new RouteActivity("a3", wf);
        wf.addProcessActivity(a1);
        wf.addProcessActivity(a2);
        wf.addProcessActivity(a3);
        wf.addTransitions(a1, a2);
        wf.addTransitions(a2, a3);
        Datafield d = new Datafield("d", "x", Datafield.Type.STRING, wf);
        Property p = new Property(d);
        a1.getProperties().add(p);

        // One call reaches the direct successor a2 but not a3 further on.
        ProcessActivity.propagateProperty(wf, a1, p);
        assertTrue(a2.getAllProperties().contains(p));
        assertSame(p, a2.getProperty(d));
        assertFalse(a3.getAllProperties().contains(p));
        // a3 takes its predecessor's properties and gets the same instance.
        a3.propagateProperties(a2);
        assertSame(p, a3.getProperty(d));

        // Deleting the propagated property from a2 removes it there.
        a2.deletePropagatedPropertie(p);
        assertNull(a2.getProperty(d));
        // On a1, where the property was added directly, the call leaves it in place.
        a1.deletePropagatedPropertie(p);
        assertSame(p, a1.getProperty(d));
    }

    /**
     * A "Variable" assignment on another datafield is kept.
     */
    @Test
    public void performerAssignmentOfAnotherDatafieldIsKept() {
        WorkflowProcess wf = new WorkflowProcess("p");
        AtomicActivity a = new AtomicActivity("a", wf);
        a.setPerformerAssignment(new PerformerAssignment("Variable", "other"));
        // The assignment names another datafield, so removing d keeps it.
        a.removePerformerAssignment(new Datafield("d", "", Datafield.Type.STRING, wf));
        assertNotNull(a.getPerformerAssignment());
    }

    @Test
    public void versionFileNames() {
        ProEdProject project = new ProEdProject("P", false);
        WorkflowProcesses processes = new WorkflowProcesses();
        processes.add(new WorkflowProcess("p"));
        project.setMyProcesses(processes);
        // The expected names show the main workflow starts at 1.0: the next major is 2.0 and the
        // next minor 1.1.
        assertEquals("P_2.0", project.getNextMajorFileName());
        assertEquals("P_1.1", project.getNextMinorFileName());
        project.incrementMainWorkflowMinorVersion();
        // Once a file is saved, the names are built in its directory; comparing with File.getPath
        // keeps the separator right on any platform.
        project.setFileSaved(new File("dir", "P_1.1.xpdl"));
        assertEquals(new File("dir", "P_1.2").getPath(), project.getNextMinorFileName());
        project.incrementMainWorkflowMajorVersion();
        // After the minor step to 1.1, the major step gives 2.0, resetting the minor part, and the
        // next major name is 3.0.
        assertEquals("2.0", processes.getMainWorkflow().getVersion());
        assertEquals(new File("dir", "P_3.0").getPath(), project.getNextMajorFileName());
    }

    @Test
    public void transitionNeedsBothEnds() throws TransitionException {
        WorkflowProcess wf = new WorkflowProcess("p");
        AtomicActivity a = new AtomicActivity("a", wf);
        try {
            // A transition without a target is refused at construction.
            new Transition(a, null, wf);
            fail("a null target must be refused");
        } catch (TransitionException expected) {
            // refused
        }
        Transition t = new Transition(a, a, wf);
        try {
            t.setSource(null);
            fail("a null source must be refused");
        } catch (TransitionException expected) {
            // The refused setter leaves the source as it was.
            assertSame(a, t.getSource());
        }
    }

    @Test
    public void participantTypeIsChecked() throws ParticipantTypeException {
        try {
            new Participant("x", "ROLE", new WorkflowProcess("p"));
            fail("only HUMAN and SYSTEM are accepted");
        } catch (ParticipantTypeException expected) {
            // refused
        }
        // The constructor without a process accepts SYSTEM and keeps it as the type.
        assertEquals("SYSTEM", new Participant("x", "SYSTEM").getType());
    }

    /**
     * Equality compares content, and a renamed activity is still found as a map key.
     */
    @Test
    public void contentEqualityAndStableKeys() {
        ProEdProject p1 = sampleProject("go");
        // Two projects built the same way are equal; changing only the transition's condition
        // makes them differ.
        assertEquals(p1, sampleProject("go"));
        assertFalse(p1.equals(sampleProject("stop")));

        ProcessActivity a = (ProcessActivity) p1.getMyProcesses().getMainWorkflow()
            .getProcessActivities().iterator().next();
        Map cells = new HashMap();
        cells.put(a, "cell");
        a.setName("renamed");
        // The lookup still finds the entry after the rename, so an activity's hash code and
        // equality do not follow its name.
        assertEquals("cell", cells.get(a));
        // existActivity also finds the atomic activity held inside the block.
        assertTrue(p1.existActivity("inner"));
    }

    private static ProEdProject sampleProject(String condition) {
        // Block with an activity set and one inner activity, a subflow, a transition from block to
        // subflow carrying the given condition, and an integer datafield.
        ProEdProject project = new ProEdProject("P", false);
        WorkflowProcesses processes = new WorkflowProcesses();
        WorkflowProcess wf = new WorkflowProcess("p");
        processes.add(wf);
        project.setMyProcesses(processes);
        BlockActivity block = new BlockActivity("b", wf);
        block.setActivitySetId("set1");
        // The inner activity is added to the block only, not to the workflow.
        block.addActivity(new AtomicActivity("inner", wf));
        Subflow s = new Subflow("s", wf);
        wf.addProcessActivity(block);
        wf.addProcessActivity(s);
        wf.addTransitions(block, s).setExpression(condition);
        wf.addDatafield(new Datafield("d", "1", Datafield.Type.INTEGER, wf));
        return project;
    }
}
