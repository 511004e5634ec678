/*
 * Builds a Subflow whose inner workflow holds an atomic, a block and a route activity plus a
 * nested Subflow, linked by three transitions. The tests then check datafield and participant
 * lookup by name in that inner workflow. subflow2 is filled with the same activity objects and
 * endpoint pairs, so both inner workflows share them. Participants are also placed in the
 * participant collection by hand, which the participant lookup test depends on.
 */
package org.ow2.proed.chi.test.graphModel;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;
import org.ow2.proed.graphModel.exception.ParticipantTypeException;
import org.ow2.proed.graphModel.exception.TransitionException;
import org.ow2.proed.resources.PropertiesManager;

//TODO:Faire les tests
//avec les assert
public class SubflowTest extends TestCase{

	private ProEdProject project;
	private Subflow subflow1;
	private Subflow subflow2;
	private Subflow subflow3;
	private AtomicActivity atomic1;
	private BlockActivity block2;
	private RouteActivity root3;
	private Subflow s4;
	private Transition t1;
	private Transition t2;
	private Transition t3;
	private Transition t4;
	private final PropertiesManager propManager = new PropertiesManager();
	private List listOfProperties;
	private Property prop1;
	private Property prop2;
	private Property propToPropagate;
	private Datafield datafield1;
	private Datafield datafield2;
	private Datafield datafield3;
	private Participant p1;
	private Participant p2;
	
	

	


	protected void setUp() throws Exception {
		
		this.project = new ProEdProject("Project1", false);
    	WorkflowProcesses workflows = new WorkflowProcesses();
    	WorkflowProcess mainWorkflow = new WorkflowProcess("project1");
    	project.setMyProcesses(workflows);
    	workflows.add(mainWorkflow);
    	subflow1 = new Subflow("Subflow 1",mainWorkflow);
		Assert.assertNotNull(subflow1);
		System.out.println("A1:"+subflow1.printtoString());
		subflow2 = new Subflow("Subflow 2","Description de subflow 2",mainWorkflow);
		Assert.assertNotNull(subflow2);
		System.out.println("A2:"+subflow2.printtoString());
		subflow3 = new Subflow("Subflow 3","Description de subflow 3","AND_JOIN",mainWorkflow);
		Assert.assertNotNull(subflow3);
		System.out.println("A3:"+subflow3.printtoString());
		
		// The inner workflow is only used after constructWorkflow, and the assert below checks
		// that it exists.
		subflow1.constructWorkflow();
		
		
		Assert.assertNotNull(subflow1.getWorkflow());
		atomic1 = new AtomicActivity("Activit\ufffd 1",subflow1.getWorkflow());
		block2 = new BlockActivity("Activit\ufffd 2",subflow1.getWorkflow());
		root3 = new RouteActivity("Activit\ufffd 3",subflow1.getWorkflow());
		// s4 belongs to the main workflow, yet t3 links atomic1 to it inside subflow1's workflow.
		s4 = new Subflow("subflow 1",mainWorkflow);
		
		
		// A TransitionException is only printed, but the lines below read t1, t2 and t3, so setUp
		// relies on all three being built.
		try{
		t1 =new Transition(atomic1,block2,subflow1.getWorkflow());
		Assert.assertNotNull(t1);
		t2 =new Transition(block2,root3,subflow1.getWorkflow());
		Assert.assertNotNull(t2);
		t3 =new Transition(atomic1,s4,subflow1.getWorkflow());
		Assert.assertNotNull(t3);
		}catch(TransitionException e){
			System.out.println(e.getMessage());
		}
		// Activities are added explicitly, then each transition is re-created in the workflow from
		// its source and target through addTransitions.
		subflow1.getWorkflow().addProcessActivity(atomic1);
		subflow1.getWorkflow().addProcessActivity(block2);
		subflow1.getWorkflow().addProcessActivity(root3);
		subflow1.getWorkflow().addProcessActivity(s4);
		
		subflow1.getWorkflow().addTransitions(t1.getSource(),t1.getTarget());
		subflow1.getWorkflow().addTransitions(t2.getSource(),t2.getTarget());
		subflow1.getWorkflow().addTransitions(t3.getSource(),t3.getTarget());
		
		// The very same activity objects and endpoint pairs go into subflow2's workflow, so one
		// activity sits in two inner workflows.
		subflow2.constructWorkflow();
		subflow2.getWorkflow().addProcessActivity(atomic1);
		subflow2.getWorkflow().addProcessActivity(block2);
		subflow2.getWorkflow().addProcessActivity(root3);
		subflow2.getWorkflow().addProcessActivity(s4);
		subflow2.getWorkflow().addTransitions(t1.getSource(),t1.getTarget());
		subflow2.getWorkflow().addTransitions(t2.getSource(),t2.getTarget());
		subflow2.getWorkflow().addTransitions(t3.getSource(),t3.getTarget());
		
		
		//Creation des participants
		try{
		p1= new Participant("Zoe", "HUMAN", "Concepteur",subflow1.getWorkflow());
		p2= new Participant("Kai", "SYSTEM", "Concepteur",subflow1.getWorkflow());
		}catch(ParticipantTypeException e){
			e.printStackTrace();
		}
		// The participants are added to the collection directly; testGetParticipant finds the
		// first one by name through this.
		subflow1.getWorkflow().getParticipants().add(p1);
		subflow1.getWorkflow().getParticipants().add(p2);
		
		//Creation des datafield
		datafield1= new Datafield("data1","d1",Datafield.Type.STRING,subflow1.getWorkflow());
		datafield2= new Datafield("data2","d2",Datafield.Type.STRING,subflow1.getWorkflow());
		datafield3= new Datafield("data3","d3",Datafield.Type.STRING,subflow1.getWorkflow());
	}

	/**
	 * Prints each transition of a workflow as source->target, in the iteration order of its set.
	 */
	private void printTrajet(WorkflowProcess workflow){
		Set allTransitions=workflow.getTransitions();
		Iterator iter=allTransitions.iterator();
		while(iter.hasNext()){
			Transition t=(Transition)iter.next();
			System.out.println(t.getSource()+"->"+t.getTarget());
		}
	}
	
	public void testGetDatafield() {
		System.out.println("\n***********testGetDatafield\n");
		// A name absent from the workflow must yield null.
		Datafield data= subflow1.getWorkflow().getDatafieldByName("NotExist");
		Assert.assertNull(data);
	}
	
	public void testGetParticipant() {
		System.out.println("\n***********testGetParticipant\n");
		// A name never created must give null, while the name of the first participant added in
		// setUp must be found.
		Participant pPasTrouve= subflow1.getWorkflow().getParticipantByName("M");
		Assert.assertNull(pPasTrouve);
		Participant pTrouve=subflow1.getWorkflow().getParticipantByName("Zoe");
		Assert.assertNotNull(pTrouve);
		
	}
	

	
	
    public static Test suite() {
    	return new TestSuite(SubflowTest.class);
    }

	
}
