package org.ow2.proed.chi.test;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;
import org.ow2.proed.xpdl.XPDLProcessActivity;
import org.ow2.proed.xpdl.XPDLUtil;

/**
 * JUnit test for the XPDL export of activities.
 */
public class XPDLAtomicActivityTest extends TestCase {
    /**
     * Current project.
     */
    private ProEdProject project;

    /**
     * Differents atomic activities of the project.
     */
    private AtomicActivity a1;
    private AtomicActivity a2;
    private AtomicActivity a3;
    private AtomicActivity a4;

    /**
     * Initialize differents activities.
     */
    protected void setUp() {
        this.project = new ProEdProject("Project1", false);
        WorkflowProcesses workflows = new WorkflowProcesses();
        WorkflowProcess mainWorkflow = new WorkflowProcess("project1");
        this.project.setMyProcesses(workflows);
        workflows.add(mainWorkflow);

        //Creation activities
        this.a1 = new AtomicActivity("Activit\ufffd 1", mainWorkflow);
        this.a2 = new AtomicActivity("Activit\ufffd 2", "2eme activit\ufffd", "Manual", mainWorkflow);
        this.a3 = new AtomicActivity("Activit\ufffd 3", "super", mainWorkflow);
        this.a4 = new AtomicActivity("Activit\ufffd 4", "activit\ufffd 4",
                                     "Automatic", "AND_JOIN", mainWorkflow);
    }

    /**
     * Generates the XPDL of an activity in a XML document and prints it.
     */
    public void testGenerationXPDL() {
        Document document = new Document();
        Format format = Format.getPrettyFormat();
        // The encoding set here is written into the XML declaration; outputString returns a
        // String, so no bytes are encoded.
        format.setEncoding("UTF-8");

        XMLOutputter sortie = new XMLOutputter(format);

        Element elt = new Element("Test");

        XPDLProcessActivity xpdlPA = new XPDLProcessActivity(this.a1);
        assertNotNull(xpdlPA);
        // Only a1 is exported; toXML writes the activity into the given element.
        xpdlPA.toXML(elt);

        document.addContent(elt);

        try {
            // The namespace is rewritten on the serialized text, after output, not on the JDOM
            // tree.
            System.out.print(XPDLUtil.changeNameSpace(sortie.outputString(document)));
        } catch (Exception ioe) {
            fail(ioe.getMessage());
        }
    }

    /**
     * Mandatory JUnit method used for constructing all test cases
     *
     * @return all test cases defined
     */
    public static Test suite() {
        return new TestSuite(XPDLAtomicActivityTest.class);
    }

    /**
     * Mainline, executes all JUnit code
     */
    public static void main(String[] args) {
        TestRunner.run(XPDLAtomicActivityTest.class);
    }

}
