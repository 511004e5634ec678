/*
 * Exercises the graph editor the way a user does, inside one shared running main window. Each test
 * first adds a fresh project to that window and keeps its graph and main workflow in fields. It
 * then runs the window's named actions and sends synthetic mouse events to the graph, and checks
 * the workflow model and the graph's map from model objects to cells. The helpers build on each
 * other: command runs an action, mouse sends a press, drag, release and click, and click joins the
 * two. On top of those, route and link create route activities and transitions and return their
 * cells.
 */
package org.ow2.proed.chi.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.ow2.proed.chi.GuiTestSupport.find;
import static org.ow2.proed.chi.GuiTestSupport.message;
import static org.ow2.proed.chi.GuiTestSupport.window;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.EdgeView;
import org.junit.Before;
import org.junit.Test;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ProcessActivityDialog;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * The graphs edited in the started editor as a user edits them: tools, clicks and drags on the
 * graph, popup commands, double-clicks (needs a display).
 */
public class GraphEditingTest {

    /**
     * Created by the first setUp and left showing for the rest of the run; later tests only add
     * projects to it, so earlier projects stay open in it.
     */
    private static MainFrame frame;

    /**
     * Graph of the project added last; setUp reassigns it, and so does addAndShowBlock after the
     * project's frame is reopened.
     */
    private ProEdGraph graph;

    private WorkflowProcess workflow;

    /**
     * Runs on the event thread through invokeAndWait, so the window is built there and the fields
     * are set before the test goes on; openSubflowOfCurrentProject also calls it to switch to a
     * second project.
     */
    @Before
    public void setUp() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (frame == null) {
                    frame = new MainFrame(false, false, new String[0]);
                    frame.setVisible(true);
                }
                frame.addANewProject();
                // The cast relies on the frame's current graph being the new project's ProEdGraph
                // right after addANewProject.
                graph = (ProEdGraph) frame.getGraph();
                workflow = graph.getWorkflowConcerned();
            }
        });
    }

    /** Runs the command of the frame (a tool button, a popup item). */
    private void command(final String name) throws Exception {
        // invokeAndWait makes the action's effect, such as the chosen tool mode, take hold before
        // any mouse events that follow.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.getAction(name).actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, name));
            }
        });
    }

    /** Mouse press then release on the graph, from a to b. */
    private void mouse(final AbstractGraph g, final Point a, final Point b, final int clicks, final boolean wait) throws Exception {
        // All four events share one timestamp; the drag to b only matters when b differs from a,
        // as for a transition drawn between two cells. clicks is 2 for a double-click, and only
        // press and drag carry the button-down mask.
        final Runnable run = new Runnable() {
            public void run() {
                final long now = System.currentTimeMillis();
                g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, a.x, a.y, clicks, false, MouseEvent.BUTTON1));
                g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, b.x, b.y, clicks, false, MouseEvent.BUTTON1));
                g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, now, 0, b.x, b.y, clicks, false, MouseEvent.BUTTON1));
                g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_CLICKED, now, 0, b.x, b.y, clicks, false, MouseEvent.BUTTON1));
            }
        };
        // wait must be false when the events open a modal dialog: invokeAndWait would block until
        // the dialog closes, and only the test thread can close it.
        if (wait) {
            SwingUtilities.invokeAndWait(run);
        } else {
            SwingUtilities.invokeLater(run);
        }
    }

    private void click(String tool, Point p, boolean wait) throws Exception {
        command(tool);
        mouse(graph, p, p, 1, wait);
    }

    /** Fills the name of the activity dialog that is open and validates it. */
    private static void validateDialog(final String name) throws Exception {
        // window polls up to 200 times every 50 ms, about ten seconds, for any showing
        // ProcessActivityDialog; the dialog's first ProEdTextField is taken to be the name field.
        final ProcessActivityDialog dialog = window(ProcessActivityDialog.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                find(dialog, ProEdTextField.class, 0).setText(name);
                dialog.getButtonValidate().doClick();
            }
        });
    }

    /** Runs the command of the frame and answers Yes to the confirmation it shows. */
    private void commandAnsweredYes(final String name) {
        // message posts the action, presses the Yes button of the new dialog pane and returns its
        // text; if no confirmation appears it returns null and the assertion fails.
        assertNotNull(message(new Runnable() {
            public void run() {
                frame.getAction(name).actionPerformed(new ActionEvent(frame, 0, name));
            }
        }, true));
    }

    /**
     * Offsets the cell's position by 10 in each direction so the press lands inside the cell; a
     * cell at (200, 60) gives (210, 70).
     */
    private static Point center(ProcessActivityCell cell) {
        return new Point(cell.getPosition().x + 10, cell.getPosition().y + 10);
    }

    /**
     * Waits for the click, since adding a route activity opens no dialog. The new activity is
     * taken as the last one in the collection's iteration order, which assumes that order follows
     * insertion.
     */
    private ProcessActivityCell route(Point p) throws Exception {
        click("AddRouteActivity", p, true);
        final RouteActivity route = (RouteActivity) workflow.getProcessActivities().toArray()[workflow.getProcessActivities().size() - 1];
        return (ProcessActivityCell) graph.getMapModelOnCells().get(route);
    }

    /** Drags with the transition tool from a to b; returns the cell of the new link. */
    private Object link(ProcessActivityCell a, ProcessActivityCell b) throws Exception {
        // Matches either a Transition from a's activity to b's, or, when a and b are the same
        // cell, an Iteration on that activity (&& binds tighter than ||). Returns null when the
        // drag created neither.
        command("AddTransition");
        mouse(graph, center(a), center(b), 1, true);
        for (Object key : graph.getMapModelOnCells().keySet()) {
            if (key instanceof Transition && ((Transition) key).getSource() == a.getProcessActivity()
                    && ((Transition) key).getTarget() == b.getProcessActivity()
                    || key instanceof Iteration && a == b && ((Iteration) key).getSourceActivity() == a.getProcessActivity()) {
                return graph.getMapModelOnCells().get(key);
            }
        }
        return null;
    }

    /** AddActivity, a click, the dialog validated: an atomic activity and its cell. */
    @Test
    public void addActivity() throws Exception {
        // Without waiting, because AddActivity opens a modal dialog that validateDialog then fills
        // and validates.
        click("AddActivity", new Point(200, 100), false);
        validateDialog("Check");
        final AtomicActivity activity = (AtomicActivity) workflow.getProcessActivities().iterator().next();
        assertEquals("Check", activity.getName());
        assertEquals(new Point(200, 100), activity.getPositionInActivityView());
        assertTrue(graph.getMapModelOnCells().get(activity) instanceof ActivityCell);
        // Once the activity is created, the graph leaves the add tool and returns to selection
        // mode.
        assertEquals(AbstractGraph.Mode.SELECT, graph.getMode());
    }

    /** Route activities joined by a transition, and an iteration on one of them. */
    @Test
    public void addRouteTransitionIteration() throws Exception {
        // Two routes at separate points; the name check shows each gets its own generated name.
        final ProcessActivityCell a = route(new Point(200, 60));
        final ProcessActivityCell b = route(new Point(200, 200));
        assertNotNull(a);
        assertFalse(a.getProcessActivity().getName().equals(b.getProcessActivity().getName()));
        final Object edge = link(a, b);
        assertTrue(edge instanceof TransitionCell);
        final Transition t = ((TransitionCell) edge).getTransition();
        assertSame(a.getProcessActivity(), t.getSource());
        assertSame(b.getProcessActivity(), t.getTarget());
        // A direct second connect between the same pair returns null instead of adding a duplicate
        // transition.
        assertNull("no second transition", graph.connect(a, b));
        // A drag that starts and ends on the same cell makes an iteration rather than a
        // transition.
        final Object loop = link(b, b);
        assertTrue(((DefaultEdge) loop).getUserObject() instanceof Iteration);
        assertSame(b.getProcessActivity(), ((Iteration) ((DefaultEdge) loop).getUserObject()).getSourceActivity());
    }

    /** Delete on a route removes it with its transition and iteration, after Yes. */
    @Test
    public void deleteActivity() throws Exception {
        final ProcessActivityCell a = route(new Point(200, 60));
        final ProcessActivityCell b = route(new Point(200, 200));
        final TransitionCell edge = (TransitionCell) link(a, b);
        link(b, b);
        // The selection is set on the event thread before the delete command, which works on the
        // selected cell.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                graph.setSelectionCell(b);
            }
        });
        // Deleting b also takes its incoming transition and its iteration, so only a and no links
        // are left in both the model and the graph.
        commandAnsweredYes("DeleteRouteActivity");
        assertEquals(1, workflow.getProcessActivities().size());
        assertTrue(workflow.getTransitions().isEmpty());
        assertTrue(workflow.getIterations().isEmpty());
        assertNull(graph.getMapModelOnCells().get(edge.getTransition()));
        assertFalse(graph.getModel().contains(edge));
    }

    /** AddPoint then RemovePoint on a selected transition; positions and bend points written to XPDL are read back. */
    @Test
    public void bendPoints() throws Exception {
        final ProcessActivityCell a = route(new Point(100, 60));
        final TransitionCell edge = (TransitionCell) link(a, route(new Point(300, 60)));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                graph.setSelectionCell(edge);
            }
        });
        // With the edge selected, one bend point is added: three view points are the two ends plus
        // that bend.
        command("AddPointTransition");
        final EdgeView view = (EdgeView) graph.getGraphLayoutCache().getMapping(edge, false);
        assertEquals(3, view.getPointCount());
        assertEquals(1, edge.getBendPoints().size());
        // The project goes through XPDL in a memory Document only, and a new graph is built from
        // what was read back.
        final Document doc = new Document();
        new XPDLProEdProject(graph.getProjectConcerned(), frame).toXML(doc);
        final ProEdProject read = XPDLProEdProject.toModel(doc, frame);
        final WorkflowProcess again = read.getMyProcesses().getMainWorkflow();
        final ProEdGraph reopened = new ProEdGraph(frame, read);
        // The first activity read back is compared with a, which assumes the read order keeps a
        // first.
        assertEquals(a.getPosition(), ((ProcessActivityCell) reopened.getMapModelOnCells().get(again.getProcessActivities().iterator().next())).getPosition());
        assertEquals(edge.getBendPoints(), ((TransitionCell) reopened.getMapModelOnCells().get(again.getTransitions().iterator().next())).getBendPoints());
        // RemovePointTransition takes the bend away again, leaving only the two ends.
        command("RemovePointTransition");
        assertEquals(2, ((EdgeView) graph.getGraphLayoutCache().getMapping(edge, false)).getPointCount());
    }

    /** Writes the current project to a new .xpdl file, then adds it as a subflow of a new project through the chooser, and opens the subflow's graph. */
    private SubflowGraph openSubflowOfCurrentProject(File file) throws Exception {
        // The current project's XPDL is written to the given file, then setUp adds a second
        // project whose graph and workflow replace the fields.
        final Document doc = new Document();
        new XPDLProEdProject(graph.getProjectConcerned(), frame).toXML(doc);
        final FileOutputStream out = new FileOutputStream(file);
        new XMLOutputter().output(doc, out);
        out.close();
        setUp();
        // Without waiting, because AddSubWorkflow shows a modal file chooser; window(Dialog) then
        // takes any showing Dialog and its first JFileChooser.
        click("AddSubWorkflow", new Point(120, 80), false);
        final JFileChooser chooser = find(window(java.awt.Dialog.class), JFileChooser.class, 0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // A fixed 300 ms pause lets the event thread load the chosen file after approval, as
        // nothing signals the end of loading.
        Thread.sleep(300);
        final Subflow subflow = (Subflow) workflow.getProcessActivities().iterator().next();
        // The subflow is named after the file without its extension; sub123.xpdl gives sub123.
        assertEquals(file.getName().replace(".xpdl", ""), subflow.getName());
        final SubflowCell cell = (SubflowCell) graph.getMapModelOnCells().get(subflow);
        // Two clicks on the subflow cell open its internal frame, whose graph is returned.
        mouse(graph, center(cell), center(cell), 2, true);
        return (SubflowGraph) frame.getSubflowInternalFrame(subflow).getGraph();
    }

    /**
     * The file is removed when the JVM exits, not when the test ends.
     */
    private static File tempFile(String prefix) throws Exception {
        final File file = File.createTempFile(prefix, ".xpdl");
        file.deleteOnExit();
        return file;
    }

    /** A subflow from an .xpdl file chosen in the chooser; a double-click opens its graph. */
    @Test
    public void addAndShowSubflow() throws Exception {
        // This route is written into the file that becomes the subflow, so the subflow's graph
        // shows it under the same name.
        final ProcessActivityCell inner = route(new Point(150, 150));
        final SubflowGraph subGraph = openSubflowOfCurrentProject(tempFile("sub"));
        assertEquals(inner.getProcessActivity().getName(), ((RouteActivity) subGraph.getWorkflowConcerned().getProcessActivities().iterator().next()).getName());
    }

    /** What is added in a subflow's graph is saved, with the project, into the subflow's own file only. */
    @Test
    public void subflowEditsSavedInItsFile() throws Exception {
        // Route in the first project, which is saved as the subflow's file.
        route(new Point(150, 150));
        final File file = tempFile("sub");
        final SubflowGraph subGraph = openSubflowOfCurrentProject(file);
        // The route tool is applied inside the subflow graph, which the double-click made the
        // frame's current graph.
        command("AddRouteActivity");
        mouse(subGraph, new Point(300, 200), new Point(300, 200), 1, true);
        final File projectFile = tempFile("project");
        // Gives the outer project a file to be saved into by SaveProject.
        graph.getProjectConcerned().setFileSaved(projectFile);
        command("SaveProject");
        final WorkflowProcess inFile = XPDLProEdProject.toModel(org.ow2.proed.Utils.loadXMLDocument(file.getPath()), frame)
            .getMyProcesses().getMainWorkflow();
        // The subflow file holds the first route plus the one added inside it; the project file
        // holds only the subflow activity.
        assertEquals(2, inFile.getProcessActivities().size());
        assertEquals(1, XPDLProEdProject.toModel(org.ow2.proed.Utils.loadXMLDocument(projectFile.getPath()), frame)
            .getMyProcesses().getMainWorkflow().getProcessActivities().size());
    }

    /** The block tool and its dialog; a double-click opens the block's graph, which adds inside the block. */
    @Test
    public void addAndShowBlock() throws Exception {
        // Without waiting, because the block tool opens the activity dialog too.
        click("AddBlockActivity", new Point(100, 100), false);
        validateDialog("Block");
        final BlockActivity block = (BlockActivity) workflow.getProcessActivities().iterator().next();
        final BlockActivityCell cell = (BlockActivityCell) graph.getMapModelOnCells().get(block);
        mouse(graph, center(cell), center(cell), 2, true);
        // the block's frame closes with the project's frame, which a double-click in the list opens again
        final JList list = find(frame.getContentPane(), JList.class, 0);
        // Disposing the project's frame and double-clicking the project in the list reopens it;
        // the assertion after shows the block's frame closed with it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JInternalFrame) frame.getGraphJComponent(graph.getProjectConcerned())).dispose();
                list.setSelectedValue(graph.getProjectConcerned(), false);
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            }
        });
        assertNull(frame.getBlockActivityInternalFrame(block));
        // The reopened project has a new graph, so the field is reassigned; the old cell is used
        // only for its position.
        graph = (ProEdGraph) frame.getGraph();
        mouse(graph, center(cell), center(cell), 2, true);
        final BlockActivityGraph inside = (BlockActivityGraph) frame.getBlockActivityInternalFrame(block).getGraph();
        // Opening the block makes its graph the frame's current graph, so the next tool command
        // acts inside it.
        assertSame(inside, frame.getGraph());
        command("AddRouteActivity");
        mouse(inside, new Point(150, 50), new Point(150, 50), 1, true);
        // The route added inside goes into the block's activity set, while the outer workflow
        // still holds only the block.
        assertEquals(1, block.getActivitySet().getProcessActivities().size());
        assertEquals(1, workflow.getProcessActivities().size());
        // the block deleted from inside its own graph
        commandAnsweredYes("DeleteBlockActivityGraph");
        // After Yes, the block leaves the workflow, the graph's map and the open frames.
        assertTrue(workflow.getProcessActivities().isEmpty());
        assertNull(graph.getMapModelOnCells().get(block));
        assertNull(frame.getBlockActivityInternalFrame(block));
    }

    /** The participant view puts each activity in the swimlane of its performer. */
    @Test
    public void participantView() throws Exception {
        // Participants are added in order Ann then Bob, and the model is built directly instead of
        // through the tools.
        workflow.getParticipants().add(new Participant("Ann", "HUMAN", workflow));
        workflow.getParticipants().add(new Participant("Bob", "HUMAN", workflow));
        final AtomicActivity activity = new AtomicActivity("Work", workflow);
        activity.setPerformer("Bob");
        activity.setPositionInActivityView(new Point(300, 20));
        workflow.addProcessActivity(activity);
        command("ParticipantView");
        final Point p = activity.getPositionInParticipantView();
        // Bob owns the second lane, so the activity's y lies between one and two lane heights.
        assertTrue(p.y >= AbstractGraph.LANE_HEIGHT && p.y < 2 * AbstractGraph.LANE_HEIGHT);
        // The activity view position is kept separately and is left unchanged by the participant
        // view.
        assertEquals(new Point(300, 20), activity.getPositionInActivityView());
        assertEquals(p, ((ProcessActivityCell) graph.getMapModelOnCells().get(activity)).getPosition());
    }
}
