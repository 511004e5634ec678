package org.ow2.proed.chi.test;

import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.jdom.Document;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * JUnit for the correct import of the sub-flow.
 */
public class ImportSubflowTest extends TestCase {

    /**
     * Trace used by the test
     */
    private Trace trace;

    /**
     * XPDL file
     */
    private String fileName = "TestJUnit.xpdl";

    /**
     * Suffix for changed identifiers on import
     */
    public static final String SUFFIX_ID_CHANGED = "_IMPORT";

    /**
     * Main project
     */
    private ProEdProject project;

    /**
     * Main workflow process of current project
     */
    WorkflowProcess mainWorkflow;

    /**
     * Sub-flow added to current project
     */
    private Subflow subflow;

    /**
     * JUnit 3 calls this before each test; the imported project is merged into this fresh one.
     */
    @Override
    protected void setUp() {
        this.trace = new Trace(true, true);
        this.project = new ProEdProject("Project1", false);
        WorkflowProcesses workflows = new WorkflowProcesses();
        this.mainWorkflow = new WorkflowProcess("project1");
        this.project.setMyProcesses(workflows);
        workflows.add(this.mainWorkflow);
    }

    /**
     * Main method to test the import of a new Sub-flow.
     */
    public void testImportSubflow() {
        // Cr?ation de la racine et de l'?diteur principal
        String[] args = new String[]{};
        // The import needs a MainFrame as owner, so this test builds the full editor frame and
        // needs a graphical display.
        MainFrame owner = new MainFrame(true, true, args);

        // Loading XPDL document
        Document doc = null;
        try {
            // TestJUnit.xpdl is read from the working directory; XPDLtest.testGenerationXPDL
            // writes it, so that test must have run there first.
            doc = Utils.loadXMLDocument(this.fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        assertNotNull(doc);
        if (doc != null) {
            ProEdProject projectImported = XPDLProEdProject.toModel(doc, owner);
            assertNotNull(projectImported);

            //creating the subproject and add it to the current project
            this.subflow = new Subflow(projectImported.getName(), projectImported.getDescription(), "AND_JOIN", this.mainWorkflow);
            this.subflow.setWorkflow(projectImported.getMyProcesses().getMainWorkflow());
            assertNotNull(this.subflow);

            //Adding the sub-flow
            this.project.getMyProcesses().addAll(projectImported.getMyProcesses());
            // Merging adds every imported process to the one main workflow already present, so the
            // project holds one more process than the import.
            assertEquals(this.project.getMyProcesses().size() - 1, projectImported.getMyProcesses().size());

            // The subflow is the only activity in the fresh main workflow, hence the expected size
            // of 1.
            this.project.getMyProcesses().getMainWorkflow().addProcessActivity(this.subflow);
            assertEquals(this.project.getMyProcesses().getMainWorkflow()
                    .getProcessActivities().size(), 1);
        }
    }

    /**
     * Mandatory JUnit method used for constructing all test cases.
     *
     * @return all test cases.
     */
    public static Test suite() {
        return new TestSuite(ImportSubflowTest.class);
    }

}
