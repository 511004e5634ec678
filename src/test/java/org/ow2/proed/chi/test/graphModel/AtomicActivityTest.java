/*
 * Builds a project holding one workflow, creates four atomic activities through different
 * constructors, then checks that constructAtomicActivity can copy a Subflow. It also checks that
 * removing a datafield clears only a performer assignment that refers to it. JUnit runs setUp on a
 * fresh instance before each test, so every test starts from these objects.
 */
package org.ow2.proed.chi.test.graphModel;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.PerformerAssignment;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;

//TODO:Faire les tests!!
// avec les assert
public class AtomicActivityTest extends TestCase{

	private ProEdProject project;
	private AtomicActivity a1;
	private AtomicActivity a2;
	private AtomicActivity a3;
	private AtomicActivity a4;
	private AtomicActivity a5;
	private PerformerAssignment performerCallback;
	private PerformerAssignment performerProperty;
	private Datafield datafield;
	private ProcessActivity processActivity;

	

	


	protected void setUp() throws Exception {
		
		this.project = new ProEdProject("Project1", false);
    	WorkflowProcesses workflows = new WorkflowProcesses();
    	WorkflowProcess mainWorkflow = new WorkflowProcess("project1");
    	project.setMyProcesses(workflows);
    	workflows.add(mainWorkflow);
    	a1 = new AtomicActivity("Activit\ufffd 1",mainWorkflow);
		assertNotNull(a1);
		a2 = new AtomicActivity("Activit\ufffd 2","2eme activit\ufffd", "Manual",mainWorkflow);
		assertNotNull(a2);
		a3 = new AtomicActivity("Activit\ufffd 3","super",mainWorkflow);
		assertNotNull(a3);
		a4 = new AtomicActivity("Activit\ufffd 4","activit\ufffd 4","Automatic","AND_JOIN",mainWorkflow);
		assertNotNull(a4);
		// a5 is only assigned in testConstructAtomicActivity, so it is still null here.
		assertNull(a5);
		
		processActivity = new Subflow("subflow", "activity to copy", "AND_JOIN", mainWorkflow);
		this.performerCallback = new PerformerAssignment("Custom", "hero.hook.callback");
		// The second argument matches the name of the Datafield built below, which
		// testRemovePerformerAssignment relies on.
		this.performerProperty = new PerformerAssignment("Variable", "datafield");
		this.datafield = new Datafield("datafield", "d1", Datafield.Type.STRING, mainWorkflow);
	}

	public void testConstructAtomicActivity() {
		// Copies the Subflow into a new atomic activity and only prints both; nothing is asserted.
		a5 = AtomicActivity.constructAtomicActivity(processActivity);
		System.out.println("\nA5:"+a5.printtoString());
		System.out.println("\nProcessActivity:"+processActivity.printtoString());
		
	}
	
    public void testRemovePerformerAssignment() {
    	a1.setPerformerAssignment(performerCallback);
    	// Removing the datafield leaves the Custom assignment in place but clears the Variable one
    	// that names it, as the two asserts expect.
    	a1.removePerformerAssignment(datafield);
    	assertNotNull(a1.getPerformerAssignment());
    	a1.setPerformerAssignment(performerProperty);
    	a1.removePerformerAssignment(datafield);
    	assertNull(a1.getPerformerAssignment());
    }	
    
    public static Test suite() {
    	return new TestSuite(AtomicActivityTest.class);
    }
}
