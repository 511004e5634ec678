/*
 * Same setup as the atomic activity test but with route activities. Four RouteActivity objects are
 * built through different constructors in one workflow, and the test checks that
 * constructRouteActivity can copy a Subflow.
 */
package org.ow2.proed.chi.test.graphModel;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;

//TODO:Faire les tests!!
// avec les assert
public class RootActivityTest extends TestCase{

	private ProEdProject project;
	private RouteActivity a1;
	private RouteActivity a2;
	private RouteActivity a3;
	private RouteActivity a4;
	private RouteActivity a5;
	private ProcessActivity processActivity;
	/**
	 * Kept as a field so the test method can create its Subflow in the same workflow as the
	 * activities from setUp.
	 */
	private WorkflowProcess mainWorkflow;

	

	


	protected void setUp() throws Exception {
		
		this.project = new ProEdProject("Project1", false);
    	WorkflowProcesses workflows = new WorkflowProcesses();
    	 mainWorkflow = new WorkflowProcess("project1");
    	project.setMyProcesses(workflows);
    	workflows.add(mainWorkflow);
    	a1 = new RouteActivity("Activit\ufffd 1",mainWorkflow);
		assertNotNull(a1);
		a2 = new RouteActivity("Activit\ufffd 2","2eme activit\ufffd", "Manual",mainWorkflow);
		assertNotNull(a2);
		a3 = new RouteActivity("Activit\ufffd 3","super",mainWorkflow);
		assertNotNull(a3);
		a4 = new RouteActivity("Activit\ufffd 4","activit\ufffd 4","Automatic","AND_JOIN",mainWorkflow);
		assertNotNull(a4);
	}

	public void testConstructRouteActivity() {
		processActivity = new Subflow("subflow", "activity to copy", "AND_JOIN", mainWorkflow);
		// Only prints the copy and its source; no assert checks the result.
		a5 = RouteActivity.constructRouteActivity(processActivity);
		System.out.println("\nA5:"+a5.printtoString());
		System.out.println("\nProcessActivity:"+processActivity.printtoString());
		
	}
	

		
	public static Test suite() {
    	return new TestSuite(RootActivityTest.class);
    }
	

}
