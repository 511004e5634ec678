/*
 * Builds a small workflow graph and prints which activities follow each node as its transitions
 * change. setUp creates a project with one main workflow, four activities (atomic a1, block a2,
 * route a3, subflow s) and the edges a1->a2, a2->a3 and a1->s, then asserts that the workflow
 * holds four activities and three transitions. addElementinWorkflow adds a3->s; modifyT3 and
 * modifyT3Bis call it first and then redirect the workflow's entry for t3. Each test method
 * applies one of these changes, prints the edge set through printTrajet and prints
 * getNextActivities for each node, asserting nothing about those lists.
 */
package org.ow2.proed.chi.test;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;
import org.ow2.proed.graphModel.exception.TransitionException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * JUnit test for the correct management of collection of elements from the diagram.
 * Here, activities, transitions and workflows.
 */
public class CollectionElementTest extends TestCase {

    //Variable
    /**
     * Current project
     */
    private ProEdProject project;
    /**
     * Trace used by the test
     */
    private Trace trace;
    /**
     * Differents activities of the project
     */
    private AtomicActivity a1;
    private BlockActivity a2;
    private RouteActivity a3;
    /**
     * s is the subflow node: t3 and t4 point to it, and after modifyT3 or modifyT3Bis it is also a
     * source.
     */
    private Subflow s;

    /**
     * Different transitions
     */
    private Transition t1;
    private Transition t2;
    private Transition t3;
    /**
     * t4 is not set by setUp; it is only assigned when addElementinWorkflow runs.
     */
    private Transition t4;

    /**
     * Properties Manager
     */
    private PropertiesManager propManager = new PropertiesManager();

    /**
     * Test constructor.
     *
     * @param name name's test
     */
    public CollectionElementTest(String name) {
        // TestSuite(Class) in suite() builds instances through this name-taking constructor, one
        // per test method.
        super(name);
    }

    /**
     * JUnit 3 calls setUp on a fresh instance before each test method, so every test starts from
     * the same three-edge graph, whatever an earlier test changed.
     */
    @Override
    protected void setUp() {
        this.project = new ProEdProject("Project1", false);
        WorkflowProcesses workflows = new WorkflowProcesses();
        WorkflowProcess mainWorkflow = new WorkflowProcess("project1");
        // The container is attached to the project before the workflow is added to it; later steps
        // reach the workflow through project.getMyProcesses().getMainWorkflow() rather than the
        // local variable.
        this.project.setMyProcesses(workflows);
        workflows.add(mainWorkflow);

        //Creation activities
        this.a1 = new AtomicActivity("Activit\ufffd 1", mainWorkflow);
        this.a2 = new BlockActivity("Activit\ufffd 2", this.project.getMyProcesses().getMainWorkflow());
        this.a3 = new RouteActivity("Activit\ufffd 3", mainWorkflow);

        //Creation sub-flow
        this.s = new Subflow("subflow 1", mainWorkflow);

        //Creation of differents transitions
        try {
            // If a Transition constructor throws, its message is printed and the remaining
            // transitions in this block are not built.
            this.t1 = new Transition(this.a1, this.a2, mainWorkflow);
            assertNotNull(t1);
            this.t2 = new Transition(this.a2, this.a3, mainWorkflow);
            assertNotNull(t2);
            // t3 goes from a1 to the subflow; it is the transition that modifyT3 and modifyT3Bis
            // later redirect.
            this.t3 = new Transition(this.a1, this.s, mainWorkflow);
            assertNotNull(t3);
        } catch (TransitionException e2) {
            System.out.println(e2.getMessage());
        }
        this.trace = new Trace(true, true);

        //Adding activities
        this.project.getMyProcesses().getMainWorkflow().addProcessActivity(this.a1);
        this.project.getMyProcesses().getMainWorkflow().addProcessActivity(this.a2);
        this.project.getMyProcesses().getMainWorkflow().addProcessActivity(this.a3);
        this.project.getMyProcesses().getMainWorkflow().addProcessActivity(this.s);
        // The activities are constructed with the workflow and also added explicitly; the count is
        // checked only after all four adds, expecting 4.
        assertNotNull(this.project.getMyProcesses().getMainWorkflow()
                                  .getProcessActivities());
        assertEquals(this.project.getMyProcesses().getMainWorkflow()
                                 .getProcessActivities().size(), 4);

        //Adding transitions
        this.project.getMyProcesses().getMainWorkflow()
                    .addTransitions(t1.getSource(), t1.getTarget());
        this.project.getMyProcesses().getMainWorkflow()
                    .addTransitions(t2.getSource(), t2.getTarget());
        this.project.getMyProcesses().getMainWorkflow()
                    .addTransitions(t3.getSource(), t3.getTarget());
        // The workflow receives each transition's source and target rather than the Transition
        // object, and getTransitions gives a Set; the three distinct pairs a1->a2, a2->a3 and
        // a1->s give the expected size 3.
        assertNotNull(this.project.getMyProcesses().getMainWorkflow().getTransitions());
        assertEquals(this.project.getMyProcesses().getMainWorkflow().getTransitions()
                                 .size(), 3);
    }

    /**
     * Adds the transition T4 (a3->S) to the main workflow.
     *
     * @param workflow workflow given to the new transition
     */
    public void addElementinWorkflow(WorkflowProcess workflow) {

        //Adding T4 a3->S
        try {
            // The workflow argument only reaches the Transition constructor; the edge is
            // registered on the project's main workflow below, whichever workflow is passed.
            this.t4 = new Transition(this.a3, this.s, workflow);
            assertNotNull(this.t4);
        } catch (TransitionException e2) {
            System.out.println(e2.getMessage());
        }
        // If the constructor threw, t4 keeps its earlier value, which on a fresh test instance is
        // null.
        this.project.getMyProcesses().getMainWorkflow()
                    .addTransitions(t4.getSource(), t4.getTarget());
    }

    /**
     * Modify t3 to obtain t3["S","a1"].
     *
     * @param workflow workflow given to the added transition T4
     */
    public void modifyT3(WorkflowProcess workflow) {

        //Modify T3 S->a1
        try {
            // T4 is added first, so afterwards the edges are a1->a2, a2->a3, a3->s and s->a1.
            addElementinWorkflow(workflow);
            // getTransition(t3) returns the workflow's entry for t3, which is changed in place;
            // the source is set before the target, and if either step throws TransitionException
            // the message is printed and any step already done stays applied.
            this.project.getMyProcesses().getMainWorkflow().getTransition(this.t3)
                        .setSource(this.s);
            this.project.getMyProcesses().getMainWorkflow().getTransition(this.t3)
                        .setTarget(this.a1);
        } catch (TransitionException e2) {
            System.out.println(e2.getMessage());
        }
    }

    /**
     * Modify t3 to obtain t3["S","a2"].
     *
     * @param workflow workflow given to the added transition T4
     */
    public void modifyT3Bis(WorkflowProcess workflow) {

        //Modify T3 S->a2
        try {
            // Same steps as modifyT3 except for the target, leaving a1->a2, a2->a3, a3->s and
            // s->a2.
            addElementinWorkflow(workflow);
            this.project.getMyProcesses().getMainWorkflow().getTransition(this.t3)
                        .setSource(this.s);
            this.project.getMyProcesses().getMainWorkflow().getTransition(this.t3)
                        .setTarget(this.a2);
        } catch (TransitionException e2) {
            System.out.println(e2.getMessage());
        }
    }

    /**
     * Tests the list of activities issued from a given activity.
     */
    public void testGetNextElement() {
        System.out.println("\n\n******testGetNextElementWithT4********");
        // The edges printed here are setUp's three: a1->a2, a2->a3 and a1->s.
        printTrajet();
        System.out.println("**************");

        //After A1
        List allActivities = this.project.getMyProcesses().getMainWorkflow()
                                         .getNextActivities(this.a1);
        System.out.println("Activities after A1");
        // Each block asks the main workflow for the activities after one node and prints every
        // entry with its toString; nothing is asserted, so the output has to be read by eye.
        Iterator iter = allActivities.iterator();

        while (iter.hasNext()) {
            System.out.println(iter.next());
        }

        //After A2
        List allActivitiesAfterA2 = this.project.getMyProcesses().getMainWorkflow()
                                                .getNextActivities(this.a2);
        System.out.println("Activities after A2");
        Iterator iter1 = allActivitiesAfterA2.iterator();

        while (iter1.hasNext()) {
            System.out.println(iter1.next());
        }

        //After a3
        List allActivitiesAfterA3 = this.project.getMyProcesses().getMainWorkflow()
                                                .getNextActivities(this.a3);
        System.out.println("Activities after A3");
        Iterator iter2 = allActivitiesAfterA3.iterator();

        while (iter2.hasNext()) {
            System.out.println(iter2.next());
        }
    }

    /**
     * Tests the list of activities issued from a given activity after having
     * added transition T4 (a3->S).
     *
     * @param workflow workflow concerned
     */
    public void testGetNextElementWithT4(WorkflowProcess workflow) {
        // T4 is added before printing, so s is now the target of both a1 (through t3) and a3.
        addElementinWorkflow(workflow);
        System.out.println("\n\n******testGetNextElementWithT4********");
        printTrajet();
        System.out.println("**************");

        //After A1
        List allActivities = this.project.getMyProcesses().getMainWorkflow()
                                         .getNextActivities(this.a1);
        System.out.println("Activities after A1");
        Iterator iter = allActivities.iterator();

        while (iter.hasNext()) {
            System.out.println(iter.next());
        }

        //After A2
        List allActivitiesAfterA2 = this.project.getMyProcesses().getMainWorkflow()
                                                .getNextActivities(this.a2);
        System.out.println("Activities after A2");
        Iterator iter1 = allActivitiesAfterA2.iterator();

        while (iter1.hasNext()) {
            System.out.println(iter1.next());
        }

        //After A3
        List allActivitiesAfterA3 = this.project.getMyProcesses().getMainWorkflow()
                                                .getNextActivities(this.a3);
        System.out.println("Activities after A3");

        Iterator iter2 = allActivitiesAfterA3.iterator();

        while (iter2.hasNext()) {
            System.out.println(iter2.next());
        }

        //After S
        List allActivitiesAfterS = this.project.getMyProcesses().getMainWorkflow()
                                               .getNextActivities(this.s);
        // s is queried only in the variants that add T4; here it has no outgoing edge of its own.
        System.out.println("Activities after S");

        Iterator iter3 = allActivitiesAfterS.iterator();

        while (iter3.hasNext()) {
            System.out.println(iter3.next());
        }
    }

    /**
     * Writes on standard output the workflow trip.
     */
    private void printTrajet() {
        // The raw Set from getTransitions is walked with an iterator, so lines appear in that
        // set's iteration order, not necessarily in the order the edges were added.
        Set allTransitions = this.project.getMyProcesses().getMainWorkflow()
                                         .getTransitions();
        Iterator iter = allTransitions.iterator();

        while (iter.hasNext()) {
            Transition t = (Transition) iter.next();
            // Prints one "source->target" line per edge, using each activity's toString.
            System.out.println(t.getSource() + "->" + t.getTarget());
        }
    }

    /**
     * Tests the list of activities issued from a given activity
     * <p/>
     * after having modify transition (T3 S->a1).
     *
     * @param workflow workflow concerned
     */
    public void testGetNextElementWithT3Modified(WorkflowProcess workflow) {
        // modifyT3 also adds T4, so this run sees a1->a2, a2->a3, a3->s and s->a1, giving s an
        // outgoing edge back to a1.
        modifyT3(workflow);
        System.out.println("\n\n**************");
        printTrajet();
        System.out.println("**************");

        //After A1
        List allActivities = this.project.getMyProcesses().getMainWorkflow()
                                         .getNextActivities(this.a1);
        System.out.println("Activities after A1");
        Iterator iter = allActivities.iterator();

        while (iter.hasNext()) {
            System.out.println(iter.next());
        }

        //After A2
        List allActivitiesAfterA2 = this.project.getMyProcesses().getMainWorkflow()
                                                .getNextActivities(this.a2);
        System.out.println("Activities after A2");

        Iterator iter1 = allActivitiesAfterA2.iterator();

        while (iter1.hasNext()) {
            System.out.println(iter1.next());
        }

        //After A3
        List allActivitiesAfterA3 = this.project.getMyProcesses().getMainWorkflow()
                                                .getNextActivities(this.a3);
        System.out.println("Activities after A3");
        Iterator iter2 = allActivitiesAfterA3.iterator();

        while (iter2.hasNext()) {
            System.out.println(iter2.next());
        }

        //After S
        List allActivitiesAfterS = this.project.getMyProcesses().getMainWorkflow()
                                               .getNextActivities(this.s);
        System.out.println("Activities after S");

        Iterator iter3 = allActivitiesAfterS.iterator();

        while (iter3.hasNext()) {
            System.out.println(iter3.next());
        }
    }

    /**
     * Tests the list of activities issued from a given activity
     * <p/>
     * after having modify transition (T3 S->a2).
     *
     * @param workflow workflow concerned
     */
    public void testGetNextElementWithT3ModifiedBis(WorkflowProcess workflow) {
        // modifyT3Bis also adds T4, leaving a1->a2, a2->a3, a3->s and s->a2; a1 then keeps only
        // its edge to a2.
        modifyT3Bis(workflow);
        System.out.println("\n\n******testGetNextElementWithT3ModifiedBis********");
        printTrajet();
        System.out.println("**************");
        //After A1
        List allActivities = this.project.getMyProcesses().getMainWorkflow()
                                         .getNextActivities(this.a1);
        System.out.println("Activities after A1");
        Iterator iter = allActivities.iterator();

        while (iter.hasNext()) {
            System.out.println(iter.next());
        }

        //After A2
        List allActivitiesAfterA2 = this.project.getMyProcesses().getMainWorkflow()
                                                .getNextActivities(this.a2);
        System.out.println("Activities after A2");
        Iterator iter1 = allActivitiesAfterA2.iterator();

        while (iter1.hasNext()) {
            System.out.println(iter1.next());
        }

        //After A3
        List allActivitiesAfterA3 = this.project.getMyProcesses().getMainWorkflow()
                                                .getNextActivities(this.a3);
        System.out.println("Activities after A3");
        Iterator iter2 = allActivitiesAfterA3.iterator();

        while (iter2.hasNext()) {
            System.out.println(iter2.next());
        }

        //After S
        List allActivitiesAfterS = this.project.getMyProcesses().getMainWorkflow()
                                               .getNextActivities(this.s);

        System.out.println("Activities after S");
        Iterator iter3 = allActivitiesAfterS.iterator();

        while (iter3.hasNext()) {
            System.out.println(iter3.next());
        }
    }

    /**
     * Mandatory JUnit method used for constructing all test cases.
     *
     * @return all test cases
     */
    public static Test suite() {
        // JUnit 3 builds one test from each public no-argument method whose name starts with
        // "test", and runs it on its own instance with setUp first.
        return new TestSuite(CollectionElementTest.class);
    }

}
