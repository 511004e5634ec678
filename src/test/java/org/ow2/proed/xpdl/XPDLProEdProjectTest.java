/*
 * Tests the XPDL mapping of projects. save writes a model through XPDLProEdProject.toXML and a
 * pretty-printing JDOM outputter to a temporary .xpdl file, and toModel reads a JDOM document back
 * into a project. The round-trip test compares the whole project with equals. It then checks links
 * that must be the same objects after reading: the subflow's process loaded from its own file, a
 * property sharing its process datafield, and that property propagated into a block. Further tests
 * check that documents without a Package give null, that a foreign file keeps only the parts the
 * model accepts, and that XPDLUtil.uniqueId produces clean, distinct ids.
 */
package org.ow2.proed.xpdl;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.Mapper;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.PerformerAssignment;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;

/**
 * A project with every kind of element, saved to an .xpdl file and opened again.
 */
public class XPDLProEdProjectTest extends TestCase {

    /**
     * The project holds exactly one process, the given one, which the reader later returns as its
     * main workflow.
     */
    private static ProEdProject newProject(String name, WorkflowProcess main) {
        ProEdProject project = new ProEdProject(name, false);
        WorkflowProcesses processes = new WorkflowProcesses();
        processes.add(main);
        project.setMyProcesses(processes);
        return project;
    }

    private static File save(ProEdProject project, String name) throws Exception {
        // The file is deleted when the JVM exits, so repeated runs leave no files behind.
        File file = File.createTempFile(name, ".xpdl");
        file.deleteOnExit();
        Document document = new Document();
        // toXML fills the empty Document, which is then written out pretty-printed.
        new XPDLProEdProject(project, null).toXML(document);
        FileOutputStream out = new FileOutputStream(file);
        new XMLOutputter(Format.getPrettyFormat()).output(document, out);
        out.close();
        return file;
    }

    public void testProjectWithEveryElementComesBackEqual() throws Exception {
        WorkflowProcess inner = new WorkflowProcess("inner process");
        inner.addProcessActivity(new AtomicActivity("step", inner));
        // inner is saved first, so its file exists before subflow.setFile points at it. The reader
        // loads that file to rebuild readSubflow.getWorkflow().
        File subflowFile = save(newProject("Inner", inner), "inner");

        WorkflowProcess main = new WorkflowProcess("main");
        main.setDescription("the main process");
        main.setVersion("2.3");
        main.getHooks().add(new Hook("java", "org.x.OnStart", "onInstantiate", null, true));
        ProEdProject project = newProject("Every element", main);
        project.setDescription("all kinds");
        project.setZoom("75");
        project.setGridVisible(false);

        // One datafield for each Datafield.Type used here, and the String[] constructor below
        // makes an enumerated one with two values.
        main.addDatafield(new Datafield("label", "abc", Datafield.Type.STRING, main));
        main.addDatafield(new Datafield("rate", "1.5", Datafield.Type.FLOAT, main));
        main.addDatafield(new Datafield("amount", "3", Datafield.Type.INTEGER, main));
        main.addDatafield(new Datafield("done", "false", Datafield.Type.BOOLEAN, main));
        main.addDatafield(new Datafield("due", "2026-12-24", Datafield.Type.DATETIME, main));
        main.addDatafield(new Datafield("colour", "red", new String[] {"red", "green"}, main));
        Datafield property = new Datafield("note", "n", Datafield.Type.STRING, main);
        // Marked as a property so that a1 can carry it as a Property further down.
        property.setPropertyActivity(true);
        main.addDatafield(property);
        main.getParticipants().add(new Participant("Zoe Martin", "HUMAN", "Designer", main));
        Participant system = new Participant("Robot", "SYSTEM", main);
        // One participant of each kind, the SYSTEM one with a Mapper, so both forms must survive
        // the round trip.
        system.setMapper(new Mapper("Custom", "org.x.Mapper"));
        main.getParticipants().add(system);

        // The name contains a non-ASCII letter, which must come back unchanged.
        AtomicActivity a1 = new AtomicActivity("Check \u00e9", "first", "Manual", "XOR_JOIN",
                                               "Zoe Martin", main);
        a1.setPerformerAssignment(new PerformerAssignment("Variable", "label"));
        a1.setMultiInstanceData(new String[] {"colour", "org.x.Instantiator"});
        a1.getHooks().add(new Hook("java", "org.x.Before", "beforeStart"));
        DeadLine deadLine = new DeadLine("2026-12-31 10:00");
        deadLine.setHook(new Hook("java", "org.x.Late", "onDeadline"));
        a1.getDeadLines().add(deadLine);
        Property note = new Property(property);
        a1.getProperties().add(note);
        // The two view positions are distinct, so a swap between them would show in the
        // comparison.
        a1.setPositionInActivityView(new Point(10, 20));
        a1.setPositionInParticipantView(new Point(30, 40));

        // Two levels of blocks: block holds i1 and nested, and nested holds a route. There is also
        // a conditional transition inside block's own activity set.
        BlockActivity block = new BlockActivity("Block", main);
        AtomicActivity i1 = new AtomicActivity("inside 1", main);
        BlockActivity nested = new BlockActivity("nested", main);
        nested.addActivity(new RouteActivity("deep", main));
        block.addActivity(i1);
        block.addActivity(nested);
        block.getActivitySet().addTransitions(i1, nested).setExpression("(done == true)");
        RouteActivity route = new RouteActivity("route", "", "Automatic", null, main);
        Subflow subflow = new Subflow("sub", "runs inner", "AND_JOIN", main);
        subflow.setFile(subflowFile);
        subflow.setIdWorkflowConcerned("inner process");
        // Only these four activities sit directly in main. i1 and the nested activities live in
        // the block's set.
        for (ProcessActivity a : new ProcessActivity[] {a1, block, route, subflow}) {
            main.addProcessActivity(a);
        }
        // An expression with &&, > and quoted text must come back unchanged after XML escaping.
        main.addTransitions(a1, block).setExpression("amount > 3 && (label == \"x y\" )");
        main.addTransitions(block, route).setName("to route");
        main.addTransitions(route, subflow);
        // Gives i1 a1's properties as propagated ones. The last assertion checks that this link is
        // rebuilt.
        i1.propagateProperties(a1);
        // An iteration from subflow back to a1 under a condition on the rate datafield.
        main.addIteration(new Iteration(subflow, a1, "rate < 2.0"));

        File file = save(project, "every");
        // Read back from the file path rather than from the Document in memory, so the written
        // text itself is tested.
        ProEdProject read = XPDLProEdProject.toModel(Utils.loadXMLDocument(file.getPath()), null);

        // Whole-project equality comes first. The identity checks below cover links that equals
        // may not show.
        assertEquals(project, read);
        WorkflowProcess readMain = read.getMyProcesses().getMainWorkflow();
        Subflow readSubflow = null;
        AtomicActivity readA1 = null;
        BlockActivity readBlock = null;
        // The loop finds the read subflow, a1 and block among main's direct activities. route
        // matches no branch.
        for (Object a : readMain.getProcessActivities()) {
            if (a instanceof Subflow) {
                readSubflow = (Subflow) a;
            } else if (a instanceof AtomicActivity) {
                readA1 = (AtomicActivity) a;
            } else if (a instanceof BlockActivity) {
                readBlock = (BlockActivity) a;
            }
        }
        // the subflow's process comes from its own file
        assertEquals(inner, readSubflow.getWorkflow());
        // the property is the process's datafield, and is propagated to the block's activity
        Property readNote = (Property) readA1.getProperties().get(0);
        // The reader must reuse the process's datafield object, not make a second one.
        assertSame(readMain.getDatafieldByName("note"), readNote.getDatafield());
        // Takes the first activity of the block's set as i1. This relies on i1, added before
        // nested, being returned first.
        Object readI1 = readBlock.getActivitySet().getProcessActivities().iterator().next();
        // The same Property object, not an equal copy, must be the one propagated.
        assertSame(readNote, ((AtomicActivity) readI1).getPropagatedProperties().get(0));
    }

    public void testDocumentWithoutPackageGivesNull() throws Exception {
        // The root is not a Package, so there is no project.
        Document doc = new SAXBuilder().build(new StringReader("<Test/>"));
        assertNull(XPDLProEdProject.toModel(doc, null));
        // An empty Document has no root at all and gives null as well.
        assertNull(XPDLProEdProject.toModel(new Document(), null));
    }

    /**
     * A file from elsewhere: no namespace, a participant of a type the editor refuses, a
     * transition to an unknown activity and a datafield type the editor lacks; the rest is read.
     */
    public void testForeignFileKeepsWhatTheModelAccepts() throws Exception {
        String xml = "<Package Id='p'><WorkflowProcesses><WorkflowProcess Id='w'>"
            + "<DataFields><DataField Id='ref'><DataType><BasicType Type='REFERENCE'/>"
            + "</DataType></DataField></DataFields>"
            + "<Participants><Participant Id='r'><ParticipantType Type='ROLE'/></Participant>"
            + "<Participant Id='h'><ParticipantType Type='HUMAN'/></Participant></Participants>"
            + "<Activities><Activity Id='a'><Implementation><No/></Implementation>"
            + "<Performer>h</Performer></Activity></Activities>"
            + "<Transitions><Transition Id='t' From='a' To='missing'/></Transitions>"
            + "</WorkflowProcess></WorkflowProcesses></Package>";
        ProEdProject read = XPDLProEdProject.toModel(new SAXBuilder().build(new StringReader(xml)),
                                                     null);
        WorkflowProcess main = read.getMyProcesses().getMainWorkflow();
        // The package Id becomes the project name.
        assertEquals("p", read.getName());
        // The REFERENCE type is unknown to the model and is read as STRING.
        assertEquals(Datafield.Type.STRING, main.getDatafieldByName("ref").getType());
        // Only the HUMAN participant is kept; the ROLE one is dropped.
        assertEquals(1, main.getParticipants().size());
        assertEquals(1, main.getProcessActivities().size());
        assertEquals("h", ((AtomicActivity) main.getProcessActivities().iterator().next())
                     .getPerformer());
        // The transition points to the missing activity "missing", so no transition is kept.
        assertTrue(main.getTransitions().isEmpty());
    }

    public void testIdsAreValidAndUnique() {
        // uniqueId records each id it returns in this set, and the second call depends on that.
        Set used = new HashSet();
        // The replacement character and the space each become '_', giving "Activit__1".
        assertEquals("Activit__1", XPDLUtil.uniqueId("Activit\ufffd 1", used));
        assertEquals("Activit__1_2", XPDLUtil.uniqueId("Activit\ufffd?1", used));
    }
}
