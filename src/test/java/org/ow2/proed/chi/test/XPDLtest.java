/*
 * Round-trips a project through XPDL. testGenerationXPDL serialises a project model with
 * XPDLProEdProject into TestJUnit.xpdl, and testLoadXPDL reads that file back, writes it out
 * again, rebuilds a model with XPDLProEdProject.toModel and compares it with this instance's
 * project. setUp builds the fixture before each test: a project with one main workflow, four
 * activities, transitions a1->a2 and a2->a3 and a participant of type "HUMAN". Before these, it
 * tries transitions with null endpoints and participants without a workflow or with type "jordan"
 * inside try blocks that print any exception. The other two tests add the fixture to the main
 * workflow and check counts.
 */
package org.ow2.proed.chi.test;

import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;
import org.ow2.proed.graphModel.exception.ParticipantTypeException;
import org.ow2.proed.graphModel.exception.TransitionException;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLProEdProject;

public class XPDLtest extends TestCase {
    //Variable
    private ProEdProject project;

    /**
     * xpdlProject is only assigned in testGenerationXPDL.
     */
    private XPDLProEdProject xpdlProject;

    private String fileName = "TestJUnit.xpdl";

    private Trace trace;

    private AtomicActivity a1;
    private BlockActivity a2;
    private RouteActivity a3;
    private Subflow s;
    private Transition t1;
    private Transition t2;
    private Participant participant;


    /**
     * Properties Manager
     */
    private PropertiesManager propManager = new PropertiesManager();

    /**
     * suite() calls this with each test method's name, so JUnit runs that method on this instance.
     */
    public XPDLtest(String name) {
        super(name);
    }

    /**
     * Every test gets a new instance and a fresh setUp, so the generation and load tests both work
     * on a project built by setUp alone, without the adds made by testAddingOfActivities or
     * testAddingOfTransition.
     */
    protected void setUp() {
        this.project = new ProEdProject("Project1", false);
        WorkflowProcesses workflows = new WorkflowProcesses();
        WorkflowProcess mainWorkflow = new WorkflowProcess("project1");
        this.project.setMyProcesses(workflows);
        workflows.add(mainWorkflow);

        //Création des activités
        this.a1 = new AtomicActivity("Activit\ufffd 1", mainWorkflow);
        this.a2 = new BlockActivity("Activit\ufffd 2", this.project.getMyProcesses().getMainWorkflow());
        this.a3 = new RouteActivity("Activit\ufffd 3", mainWorkflow);

        this.s = new Subflow("subflow 1", mainWorkflow);

        //Création des transitions

        try {
            // The first constructor in this block that throws ends the block; its message is
            // printed and setUp goes on to the transitions below, which reassign t1.
            this.t1 = new Transition(null, this.a2, mainWorkflow);
            assertNull(t1);
            this.t1 = new Transition(null, null, mainWorkflow);
            assertNull(t1);
            this.t1 = new Transition(this.a1, null, mainWorkflow);
            assertNull(t1);
        } catch (TransitionException e1) {
            System.out.println(e1.getMessage());
        }
        try {
            // t1 and t2 are the two edges that testAddingOfTransition registers, through their
            // endpoints.
            this.t1 = new Transition(this.a1, this.a2, mainWorkflow);
            assertNotNull(t1);
            this.t2 = new Transition(this.a2, this.a3, mainWorkflow);
            assertNotNull(t2);
        } catch (TransitionException e2) {
           System.out.println(e2.getMessage());
        }

        //Création des participants

        try {
            // As with the transitions, the first throwing constructor here ends the block, and the
            // participant field is reassigned by the "HUMAN" construction that follows.
            this.participant = new Participant("Jordan", null);
            assertNull(this.participant);
            this.participant = new Participant("Jordan", "jordan", mainWorkflow);
            assertNull(this.participant);
        } catch (ParticipantTypeException e) {
            System.out.println(e.getMessage());
        }
        try {
            this.participant = new Participant("Jordan", "HUMAN", mainWorkflow);
            assertNotNull(this.participant);
        } catch (ParticipantTypeException e) {
            System.out.println(e.getMessage());
        }

        this.trace = new Trace(true, true);
    }

    /**
     * The four activities are added one by one to the main workflow, and the count is expected to
     * be exactly 4.
     */
    public void testAddingOfActivities() {
        this.project.getMyProcesses().getMainWorkflow().addProcessActivity(this.a1);
        this.project.getMyProcesses().getMainWorkflow().addProcessActivity(this.a2);
        this.project.getMyProcesses().getMainWorkflow().addProcessActivity(this.a3);
        this.project.getMyProcesses().getMainWorkflow().addProcessActivity(this.s);
        assertNotNull(this.project.getMyProcesses().getMainWorkflow().getProcessActivities());
        assertEquals(this.project.getMyProcesses().getMainWorkflow().getProcessActivities().size(), 4);
    }

    public void testAddingOfTransition() {
        // Only the endpoints are passed; the two distinct pairs a1->a2 and a2->a3 give the
        // expected size 2.
        this.project.getMyProcesses().getMainWorkflow().addTransitions(this.t1.getSource(), this.t1.getTarget());
        this.project.getMyProcesses().getMainWorkflow().addTransitions(this.t2.getSource(), this.t2.getTarget());
        assertNotNull(this.project.getMyProcesses().getMainWorkflow().getTransitions());
        assertEquals(this.project.getMyProcesses().getMainWorkflow().getTransitions().size(), 2);
    }

    public void testGenerationXPDL() {
        // Création des racines et des éditeurs principaux
        String[] args = new String[]{};
        // The MainFrame is created only to serve as the owner argument of the XPDL conversion.
        MainFrame owner = new MainFrame(true, true, args);
        Document document = new Document();
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        XMLOutputter sortie = new XMLOutputter(format);

        this.xpdlProject = new XPDLProEdProject(this.project, owner);
        // toXML fills the empty document with the project's XPDL, which is then pretty-printed as
        // UTF-8.
        this.xpdlProject.toXML(document);

        assertNotNull(this.xpdlProject);

        try (FileOutputStream out = new FileOutputStream(this.fileName)) {
            // This writes TestJUnit.xpdl to the working directory, the file that testLoadXPDL and
            // ImportSubflowTest read; a failed write fails the test.
            sortie.output(document, out);
        } catch (IOException ioe) {
            fail(ioe.getMessage());
        }

        // Clearing the in-memory document after the write does not touch the file already on disk.
        document.removeContent();
    }

    public void testLoadXPDL() {

        // Création de la racine et de l'éditeur principal
        String[] args = new String[]{};
        MainFrame owner = new MainFrame(true, true, args);
        Document doc = null;
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        XMLOutputter sortie = new XMLOutputter(format);

        try {
            // This depends on the file from testGenerationXPDL, which suite() runs first; a missing
            // or unreadable file fails the test.
            doc = Utils.loadXMLDocument(this.fileName);
        } catch (IOException e) {
            fail(e.getMessage());
        }
        if (doc != null) {
            // The loaded document is written back to the same file before conversion, so
            // afterwards the file holds this pretty-printed UTF-8 form.
            try (FileOutputStream out = new FileOutputStream(this.fileName)) {
                sortie.output(doc, out);
            } catch (IOException ioe) {
                fail(ioe.getMessage());
            }
            ProEdProject newProject = XPDLProEdProject.toModel(doc, owner);
            // The rebuilt project is compared with this instance's setUp project using
            // ProEdProject's equals.
            assertNotNull(newProject);
            //testons si les deux projets sont identiques
            assertEquals(this.project, newProject);
        }

    }

    public static Test suite() {
        // testLoadXPDL reads the file that testGenerationXPDL writes, so the generation runs first.
        TestSuite suite = new TestSuite();
        suite.addTest(new XPDLtest("testGenerationXPDL"));
        suite.addTest(new XPDLtest("testLoadXPDL"));
        // The two adding tests read no file and are independent of the run order; each works on
        // its own setUp fixture.
        suite.addTest(new XPDLtest("testAddingOfActivities"));
        suite.addTest(new XPDLtest("testAddingOfTransition"));
        return suite;
    }

}
