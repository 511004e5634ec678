package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.Port;
import org.ow2.proed.Trace;
import org.ow2.proed.actions.ValidateActivity;
import org.ow2.proed.actions.ValidateBlockActivity;
import org.ow2.proed.chi.components.PopupMenus;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdFileChooser;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ActivityDialog;
import org.ow2.proed.chi.panels.BlockActivityDialog;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base of the editor graphs: shows the activities, transitions and iterations of one collection
 * (a workflow or the activity set of a block), in the activity view or in the participant view
 * (one swimlane per participant, each activity in the lane of its performer). Each activity keeps
 * one position per view in the model. The tool in use is
 * given by the cursor set on the owner (see {@link ProEdCursor}).
 */
public abstract class AbstractGraph extends JGraph {

    private static final long serialVersionUID = -6129389126580286190L;

    /** The tools of the graph. */
    public enum Mode {
        SELECT, ACTIVITY, ROUTE_ACTIVITY, SUBFLOW, BLOCK_ACTIVITY, TRANSITION
    }

    /** Height of a swimlane. */
    public static final int LANE_HEIGHT = 120;
    /** Width of the swimlane title column. */
    public static final int LANE_TITLE_WIDTH = 100;

    /** Main frame. */
    protected MainFrame owner;
    /** Project of the graph. */
    protected ProEdProject project;

    /** Model object (activity, transition, iteration) to its cell. */
    private final Map mapModelOnCells = new IdentityHashMap();
    /** Participant of each swimlane shown, in order; the last lane holds the others. */
    private final List lanes = new ArrayList();
    private boolean participantView;
    /** True while the cells are being built from the model. */
    private boolean loading;
    /** Graph point of the last right-click. */
    private Point2D popupPoint;

    /**
     * @param owner main frame
     * @param project project shown (for the unique activity names)
     */
    protected AbstractGraph(MainFrame owner, ProEdProject project) {
        super(new DefaultGraphModel());
        this.owner = owner;
        this.project = project;
        // A 10-point grid; tool clicks are snapped to it.
        setGridSize(10);
        setGridEnabled(true);
        setAntiAliased(true);
        // Editing, cloning and port connections are off: links are made only by the Handler's
        // transition drag.
        setEditable(false);
        setCloneable(false);
        setConnectable(false);
        setDisconnectable(false);
        setDisconnectOnMove(false);
        setPortsVisible(false);
        // One Handler serves as marquee handler, mouse listener and model listener.
        final Handler handler = new Handler();
        setMarqueeHandler(handler);
        addMouseListener(handler.clicks);
        addMouseMotionListener(handler.clicks);
        getModel().addGraphModelListener(handler);
    }

    /** @return the main frame */
    public MainFrame getOwner() {
        return owner;
    }

    /** @return the workflow the shown elements belong to */
    public abstract WorkflowProcess getWorkflowConcerned();

    /** @return the collection of the shown elements: the workflow itself by default */
    public CollectionElement getCollectionConcerned() {
        return getWorkflowConcerned();
    }

    /** @return the project shown */
    public ProEdProject getProject() {
        return project;
    }

    /** @return model object (activity, transition, iteration) to its cell; null when not shown */
    public Map getMapModelOnCells() {
        return mapModelOnCells;
    }

    /** @return true when the activities are shown in the swimlanes of their participants */
    public boolean isParticipantView() {
        return participantView;
    }

    /** Switches between the activity view and the participant view, and redraws the graph. */
    public void setParticipantView(boolean participantView) {
        if (this.participantView != participantView) {
            // Reloads only on an actual change, since load rebuilds every cell.
            this.participantView = participantView;
            load();
        }
    }

    /** @return true when the tools may change the graph */
    public boolean isEnabledProperty() {
        return isEnabled();
    }

    /** @return the scale of a 100% zoom */
    public double getInitialScale() {
        return 1.0;
    }

    /** @return the graph point of the last right-click, or null */
    public Point2D getPopupPoint() {
        return popupPoint;
    }

    /** Registers an activity and its cell (before the cell enters the layout cache). */
    public void insertProcessActivities(ProcessActivityCell cell, ProcessActivity activity) {
        // Registered first, so later inserts and the model listener find the cell.
        mapModelOnCells.put(activity, cell);
    }

    /**
     * In the participant view, moves the cell (bounds attributes only) into the swimlane of its
     * activity's participant and keeps that position in the model.
     */
    public void moveActivityInSwimlane(ProcessActivityCell cell) {
        if (!participantView || cell == null) {
            return;
        }
        final Rectangle2D r = GraphConstants.getBounds(cell.getAttributes());
        final int top = laneOf(cell.getProcessActivity()) * LANE_HEIGHT;
        double y = r.getY();
        // Example with lanes 120 high: an activity 40 high at y 50 whose lane is index 2 (top 240)
        // lies outside 240..360. y becomes 240 + max(5, min(50 % 120, 120 - 40 - 5)) = 290, the
        // same offset inside the new lane.
        if (y < top || y + r.getHeight() > top + LANE_HEIGHT) {
            // keeps the place within a lane that the activity had
            y = top + Math.max(5, Math.min(y % LANE_HEIGHT, LANE_HEIGHT - r.getHeight() - 5));
        }
        // The cell never sits left of x 110, which keeps the title column clear.
        final Point p = new Point((int) Math.max(r.getX(), LANE_TITLE_WIDTH + 10), (int) y);
        cell.setPosition(p);
        // Only the participant-view position is updated; the activity-view position stays.
        cell.getProcessActivity().setPositionInParticipantView(p);
    }

    /** @return the index of the swimlane of the activity: its performer's, or the last one */
    private int laneOf(ProcessActivity activity) {
        if (activity instanceof AtomicActivity && ((AtomicActivity) activity).getPerformer() != null) {
            final String performer = ((AtomicActivity) activity).getPerformer();
            // Stops before the last lane, which is the null entry. Performers are matched by
            // participant name.
            for (int i = 0; i < lanes.size() - 1; i++) {
                if (performer.equals(((Participant) lanes.get(i)).getName())) {
                    return i;
                }
            }
        }
        // No lanes gives 0, not -1.
        return Math.max(0, lanes.size() - 1);
    }

    /** Rebuilds every cell from the model, in the current view. */
    public void load() {
        loading = true;
        // The finally block clears the flag even if building fails; otherwise the model listener
        // would stay off.
        try {
            // Removes every cell, lanes included; the map and the lanes are then rebuilt from
            // scratch.
            getModel().remove(DefaultGraphModel.getDescendants(getModel(),
                    DefaultGraphModel.getRoots(getModel())).toArray());
            mapModelOnCells.clear();
            lanes.clear();
            if (participantView) {
                final Collection participants = getWorkflowConcerned().getParticipants();
                if (participants != null) {
                    lanes.addAll(participants);
                }
                // The null lane goes last, for activities with no matching participant.
                lanes.add(null);
                // Lane i spans y from i * 120 to (i + 1) * 120.
                for (int i = 0; i < lanes.size(); i++) {
                    getGraphLayoutCache().insert(createLane(lanes.get(i), i));
                }
            }
            final CollectionElement collection = getCollectionConcerned();
            int i = 0;
            // Activities come before transitions and iterations, which look up their end cells in
            // the map.
            for (Iterator it = collection.getProcessActivities().iterator(); it.hasNext(); i++) {
                final ProcessActivity activity = (ProcessActivity) it.next();
                // A missing participant-view position falls back to the activity-view one and is
                // then fitted into the lane.
                Point p = participantView ? activity.getPositionInParticipantView() : null;
                if (p == null) {
                    p = activity.getPositionInActivityView();
                }
                if (p == null) {
                    // Default grid of five per row. For example, activity index 7 goes to (130 +
                    // 140 * 2, 40 + 80 * 1) = (410, 120). This point is kept as the activity-view
                    // position.
                    p = new Point(LANE_TITLE_WIDTH + 30 + 140 * (i % 5), 40 + 80 * (i / 5));
                    activity.setPositionInActivityView(p);
                }
                final ProcessActivityCell cell = createCell(activity, p);
                insertProcessActivities(cell, activity);
                moveActivityInSwimlane(cell);
                getGraphLayoutCache().insert(cell);
            }
            for (Iterator it = collection.getTransitions().iterator(); it.hasNext();) {
                insertTransition((Transition) it.next());
            }
            for (Iterator it = collection.getIterations().iterator(); it.hasNext();) {
                insertIteration((Iteration) it.next());
            }
        } finally {
            loading = false;
        }
    }

    /** @return a fixed cell drawing the swimlane of the participant (null: the others) */
    private DefaultGraphCell createLane(Object participant, int index) {
        final DefaultGraphCell lane = new DefaultGraphCell(participant == null
                ? PropertiesManager.getProperty("ParticipantView.Others") : ((Participant) participant).getName());
        final Map attributes = lane.getAttributes();
        // Fixed width of 3000. Lanes cannot be selected, moved, resized or edited.
        GraphConstants.setBounds(attributes, new Rectangle2D.Double(0, index * LANE_HEIGHT, 3000, LANE_HEIGHT));
        GraphConstants.setBorder(attributes, BorderFactory.createLineBorder(Color.GRAY));
        GraphConstants.setVerticalAlignment(attributes, SwingConstants.TOP);
        GraphConstants.setHorizontalAlignment(attributes, SwingConstants.LEFT);
        GraphConstants.setSelectable(attributes, false);
        GraphConstants.setMoveable(attributes, false);
        GraphConstants.setSizeable(attributes, false);
        GraphConstants.setEditable(attributes, false);
        return lane;
    }

    /** @return the cell matching the kind of activity */
    protected ProcessActivityCell createCell(ProcessActivity activity, Point p) {
        if (activity instanceof AtomicActivity) {
            return new ActivityCell((AtomicActivity) activity, p);
        } else if (activity instanceof BlockActivity) {
            return new BlockActivityCell((BlockActivity) activity, p);
        } else if (activity instanceof Subflow) {
            return new SubflowCell((Subflow) activity, p);
        }
        // Any other kind of activity, such as a route activity, gets the plain cell.
        return new ProcessActivityCell(activity, p);
    }

    /** Shows a transition whose ends are shown; returns its cell or null. */
    private TransitionCell insertTransition(Transition transition) {
        final ProcessActivityCell source = (ProcessActivityCell) mapModelOnCells.get(transition.getSource());
        final ProcessActivityCell target = (ProcessActivityCell) mapModelOnCells.get(transition.getTarget());
        // Transitions with an end outside this graph, or already shown, are skipped.
        if (source == null || target == null || mapModelOnCells.containsKey(transition)) {
            return null;
        }
        final TransitionCell cell = new TransitionCell(transition);
        final List points = new ArrayList();
        // The edge's points are the source position, then the bend points, then the target
        // position.
        points.add(source.getPosition());
        for (Iterator it = transition.getBendPoints().iterator(); it.hasNext();) {
            // Bend points are copied, so moving them in the graph leaves the model's points alone
            // until storeGeometry writes them back.
            points.add(new Point((Point) it.next()));
        }
        points.add(target.getPosition());
        GraphConstants.setPoints(cell.getAttributes(), points);
        // Mapped before insertion, so the model listener already knows the cell.
        mapModelOnCells.put(transition, cell);
        getGraphLayoutCache().insertEdge(cell, source.getPort(), target.getPort());
        return cell;
    }

    /** Shows an iteration as a loop on its activity; returns its cell or null. */
    private DefaultEdge insertIteration(Iteration iteration) {
        final ProcessActivityCell source = (ProcessActivityCell) mapModelOnCells.get(iteration.getSourceActivity());
        ProcessActivityCell target = (ProcessActivityCell) mapModelOnCells.get(iteration.getTargetActivity());
        // An iteration without a target loops back onto its source.
        if (target == null) {
            target = source;
        }
        if (source == null || mapModelOnCells.containsKey(iteration)) {
            return null;
        }
        final DefaultEdge cell = new DefaultEdge(iteration);
        GraphConstants.setRouting(cell.getAttributes(), GraphConstants.ROUTING_DEFAULT);
        GraphConstants.setLineEnd(cell.getAttributes(), GraphConstants.ARROW_CLASSIC);
        GraphConstants.setEndFill(cell.getAttributes(), true);
        GraphConstants.setLineColor(cell.getAttributes(), new Color(0, 120, 0));
        GraphConstants.setLabelEnabled(cell.getAttributes(), false);
        GraphConstants.setEditable(cell.getAttributes(), false);
        mapModelOnCells.put(iteration, cell);
        getGraphLayoutCache().insertEdge(cell, source.getPort(), target.getPort());
        return cell;
    }

    /** @return the tool given by the cursor of the owner (of the graph in the plug-in) */
    public Mode getMode() {
        // In the Swing application the tool lives in the owner's cursor. Without an owner, or
        // outside it, the graph's own cursor is read.
        final Cursor cursor = owner == null || !owner.isSwingApp() ? getCursor() : owner.getCursor();
        final String name = cursor == null ? null : cursor.getName();
        if (ProEdCursor.ACTIVITY.equals(name)) {
            return Mode.ACTIVITY;
        } else if (ProEdCursor.ROUTE_ACTIVITY.equals(name)) {
            return Mode.ROUTE_ACTIVITY;
        } else if (ProEdCursor.SUBFLOW.equals(name)) {
            return Mode.SUBFLOW;
        } else if (ProEdCursor.BLOCK_ACTIVITY.equals(name)) {
            return Mode.BLOCK_ACTIVITY;
        } else if (ProEdCursor.TRANSITION.equals(name)) {
            return Mode.TRANSITION;
        }
        // Any other cursor, including the crosshair fallback and null, means selection.
        return Mode.SELECT;
    }

    /**
     * Selects a tool: sets its cursor when a graph can use it, otherwise goes back to the selection
     * tool.
     * 
     * @param owner main frame
     * @param cursor cursor of the tool
     * @param evt event of the tool button (a deselected button restores the default cursor)
     */
    public static void selectTool(MainFrame owner, Cursor cursor, ActionEvent evt) {
        // A null event, or one not coming from a button, counts as selected.
        final boolean selected = !(evt != null && evt.getSource() instanceof AbstractButton)
                || ((AbstractButton) evt.getSource()).isSelected();
        // With no graph, or one that may not be changed, the tool is refused and the Cursor button
        // is reselected.
        if (owner.getGraph() != null && owner.getGraph().isEnabledProperty()) {
            owner.setCursor(selected ? cursor : ProEdCursor.getDefaultCursor());
        } else {
            resetTool(owner);
        }
    }

    /** Goes back to the selection tool. */
    public static void resetTool(MainFrame owner) {
        owner.setCursor(ProEdCursor.getDefaultCursor());
        if (owner.getUIControls() != null) {
            owner.getUIControls().setSelectedToolbarItem("Cursor", true);
        }
    }

    /**
     * Runs the current tool at a graph point: opens the activity or block dialog, places a route
     * activity, or asks for the process file of a subflow.
     */
    public void addElementAt(Mode mode, Point p) {
        try {
            switch (mode) {
            // The activity and block tools only open a dialog and stay selected. The route and
            // subflow tools go back to selection before placing.
            case ACTIVITY:
                final ActivityDialog activityDialog = new ActivityDialog(true, owner);
                activityDialog.getButtonValidate().addActionListener(new ValidateActivity(activityDialog, p, this));
                activityDialog.setVisible(true);
                break;
            case BLOCK_ACTIVITY:
                final BlockActivityDialog blockDialog = new BlockActivityDialog(true, owner);
                blockDialog.getButtonValidate().addActionListener(new ValidateBlockActivity(blockDialog, p, this));
                blockDialog.setVisible(true);
                break;
            case ROUTE_ACTIVITY:
                resetTool(owner);
                addRouteActivity(p);
                changed();
                break;
            case SUBFLOW:
                resetTool(owner);
                final ProEdFileChooser chooser = new ProEdFileChooser();
                if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
                    if (addSubflow(p, chooser.getSelectedFile()) != null) {
                        changed();
                    } else {
                        // Also reached when the chosen file gives no process.
                        owner.MessageBox(PropertiesManager.getProperty("FileOpenERROR") + " " + chooser.getSelectedFile().getName(),
                            ProEdDialogPane.Style.ERROR, owner);
                    }
                }
                break;
            default:
                break;
            }
        } catch (RuntimeException e) {
            Trace.error(getClass(), "addElementAt", e);
        }
    }

    /** Tells the owner that the project changed. */
    private void changed() {
        owner.refreshTitleBars();
        owner.refreshStatusBar();
    }

    /** @return a name made of the prefix and the first number no activity of the project has */
    private String newName(String prefix) {
        int i = 1;
        // Takes the first free number from 1: with prefix1 and prefix2 taken, the result is
        // prefix3. Without a project it is always prefix1.
        while (project != null && project.existActivity(prefix + i)) {
            i++;
        }
        return prefix + i;
    }

    /** Adds a new activity to the collection shown: to the block for a block's graph. */
    protected void addToCollection(ProcessActivity activity) {
        getCollectionConcerned().addProcessActivity(activity);
    }

    /** Adds the activity to the model at the point, then its cell to the graph. */
    private ProcessActivityCell place(ProcessActivity activity, Point p) {
        // Only the position of the view in use is set.
        if (participantView) {
            activity.setPositionInParticipantView(p);
        } else {
            activity.setPositionInActivityView(p);
        }
        addToCollection(activity);
        final ProcessActivityCell cell = createCell(activity, p);
        insertProcessActivities(cell, activity);
        moveActivityInSwimlane(cell);
        getGraphLayoutCache().insert(cell);
        return cell;
    }

    /** Places a new route activity at the graph point. */
    public RouteActivity addRouteActivity(Point p) {
        final RouteActivity activity = new RouteActivity(newName(PropertiesManager.getProperty("RouteActivity.Name")),
                getWorkflowConcerned());
        place(activity, p);
        return activity;
    }

    /**
     * Places a new subflow whose process is read from the .xpdl file; null if the file gives no
     * process.
     */
    public Subflow addSubflow(Point p, File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        // "order.xpdl" becomes "order". If an activity "order" exists, the name becomes "order_"
        // plus its first free number, for example order_1.
        if (name.toLowerCase().endsWith(ProEdFileChooser.EXTENSION_XPDL)) {
            name = name.substring(0, name.length() - ProEdFileChooser.EXTENSION_XPDL.length());
        }
        if (project != null && project.existActivity(name)) {
            name = newName(name + "_");
        }
        final Subflow subflow = new Subflow(name, getWorkflowConcerned());
        subflow.setFile(file);
        // A file without a process places nothing and returns null.
        if (!subflow.createWorkflow(owner, null)) {
            return null;
        }
        place(subflow, p);
        return subflow;
    }

    /**
     * Joins two activity cells: a transition between two activities, an iteration when both are the
     * same. Returns the new cell, or null when the link already exists.
     */
    public DefaultEdge connect(ProcessActivityCell sourceCell, ProcessActivityCell targetCell) {
        final ProcessActivity source = sourceCell.getProcessActivity();
        final ProcessActivity target = targetCell.getProcessActivity();
        // Dragging onto the same activity makes an iteration, with at most one per source
        // activity.
        if (source == target) {
            for (Iterator it = getCollectionConcerned().getIterations().iterator(); it.hasNext();) {
                if (((Iteration) it.next()).getSourceActivity() == source) {
                    return null;
                }
            }
            final Iteration iteration = new Iteration(source, source, null);
            getCollectionConcerned().addIteration(iteration);
            return insertIteration(iteration);
        }
        // A null transition means none was added, and connect then returns null.
        final Transition transition = getCollectionConcerned().addTransitions(source, target, getWorkflowConcerned());
        if (transition == null) {
            return null;
        }
        // The target takes over the source's properties only when a transition was added.
        target.propagateProperties(source);
        return insertTransition(transition);
    }

    /**
     * Removes an activity (with its transitions, iterations and property datafields), a transition
     * or an iteration from the model and the graph.
     */
    public void deleteCell(Object cell) {
        final CollectionElement collection = getCollectionConcerned();
        final WorkflowProcess workflow = getWorkflowConcerned();
        final List cells = new ArrayList();
        final Object element = cell instanceof DefaultGraphCell ? ((DefaultGraphCell) cell).getUserObject() : null;
        if (cell instanceof ProcessActivityCell) {
            final ProcessActivity activity = (ProcessActivity) element;
            // Copies are iterated because the collection's lists shrink during removal.
            for (Iterator it = new ArrayList(collection.getTransitions()).iterator(); it.hasNext();) {
                final Transition transition = (Transition) it.next();
                if (transition.getSource() == activity || transition.getTarget() == activity) {
                    collection.removeTransition(transition);
                    cells.add(mapModelOnCells.remove(transition));
                }
            }
            for (Iterator it = new ArrayList(collection.getIterations()).iterator(); it.hasNext();) {
                final Iteration iteration = (Iteration) it.next();
                if (iteration.getSourceActivity() == activity || iteration.getTargetActivity() == activity) {
                    collection.removeIteration(iteration);
                    cells.add(mapModelOnCells.remove(iteration));
                }
            }
            // The datafields of the activity's properties leave the workflow too.
            if (activity.getProperties() != null) {
                for (Iterator it = activity.getProperties().iterator(); it.hasNext();) {
                    workflow.removeDatafield(((Property) it.next()).getDatafield());
                }
            }
            if (activity instanceof Subflow || activity instanceof BlockActivity) {
                owner.disposeJComponentForActivity(activity);
            }
            if (activity instanceof BlockActivity) {
                workflow.removeBlockActivitySet(((BlockActivity) activity).getActivitySet(), owner);
            }
            if (activity instanceof AtomicActivity || activity instanceof BlockActivity) {
                workflow.addPendingXformDelete(activity);
            }
            collection.removeActivity(activity);
        } else if (element instanceof Transition) {
            collection.removeTransition((Transition) element);
        } else if (element instanceof Iteration) {
            collection.removeIteration((Iteration) element);
        } else {
            // Lanes, ports and any other non-model cells are ignored.
            return;
        }
        mapModelOnCells.remove(element);
        cells.add(cell);
        // Drops a null entry left by an element that had no cell shown.
        cells.remove(null);
        // Also takes the cells' child ports and the edges attached to them.
        getGraphLayoutCache().remove(cells.toArray(), true, true);
    }

    /** @return the popup of the cell (null: of the empty graph) */
    protected JPopupMenu createPopupMenu(Object cell) {
        final PopupMenus popups = new PopupMenus(owner);
        // Subclasses of ProcessActivityCell are tested before it. The DefaultEdge branch serves
        // iteration edges.
        if (cell instanceof SubflowCell) {
            return popups.createPopupMenuSubflow();
        } else if (cell instanceof BlockActivityCell) {
            return popups.createPopupMenu("popupMenuBlockActivity", "BlockActivity");
        } else if (cell instanceof ActivityCell) {
            return popups.createPopupMenuActivity();
        } else if (cell instanceof ProcessActivityCell) {
            return popups.createPopupMenuRouteActivity();
        } else if (cell instanceof TransitionCell) {
            return popups.createPopupMenuTransition(isEnabledProperty());
        } else if (cell instanceof DefaultEdge) {
            return popups.createPopupMenuIteration(isEnabledProperty());
        }
        return createGraphPopupMenu(popups);
    }

    /** @return the popup of the empty graph */
    protected abstract JPopupMenu createGraphPopupMenu(PopupMenus popups);

    /** Runs the command of the owner's action table, if there is one. */
    private void runCommand(String command) {
        final Action action = owner.getAction(command);
        if (action != null) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
        }
    }

    /**
     * Double-click: opens the graph of a subflow or block, the properties of any other element.
     */
    public void open(Object cell) {
        // Selected first, since the commands run below act on the selection.
        setSelectionCell(cell);
        if (cell instanceof SubflowCell) {
            owner.doubleClickOnSubflow();
        } else if (cell instanceof BlockActivityCell) {
            owner.showBlockActivity(((BlockActivityCell) cell).getBlockActivity());
        } else if (cell instanceof ActivityCell) {
            runCommand("PropertiesActivity");
        } else if (cell instanceof ProcessActivityCell) {
            runCommand("PropertiesRouteActivity");
        } else if (cell instanceof TransitionCell) {
            runCommand("PropertiesTransition");
        } else if (cell instanceof DefaultEdge) {
            runCommand("AddConditionIteration");
        }
    }

    /** @return the activity, transition or iteration cell at the screen point, or null */
    public Object getElementCellAt(int x, int y) {
        Object cell = getFirstCellForLocation(x, y);
        // A hit on a port counts as a hit on its activity.
        if (cell instanceof Port) {
            cell = ((DefaultGraphCell) cell).getParent();
        }
        // Only mapped cells count, so lanes and empty space give null.
        return mapModelOnCells.containsValue(cell) ? cell : null;
    }

    /** Keeps the moved positions and the bend points in the model. */
    private void storeGeometry(Object[] cells) {
        for (int i = 0; cells != null && i < cells.length; i++) {
            // Only cells still mapped here are stored, and positions go to the current view's
            // slot.
            if (cells[i] instanceof ProcessActivityCell && mapModelOnCells.containsValue(cells[i])) {
                final ProcessActivityCell cell = (ProcessActivityCell) cells[i];
                if (participantView) {
                    cell.getProcessActivity().setPositionInParticipantView(cell.getPosition());
                } else {
                    cell.getProcessActivity().setPositionInActivityView(cell.getPosition());
                }
            } else if (cells[i] instanceof TransitionCell && mapModelOnCells.containsValue(cells[i])) {
                ((TransitionCell) cells[i]).getTransition().setBendPoints(((TransitionCell) cells[i]).getBendPoints());
            }
        }
    }

    /**
     * Mouse handling: tools, transition drag, popups, double-clicks, and the model listener that
     * keeps the geometry in the model.
     */
    private class Handler extends BasicMarqueeHandler implements GraphModelListener {

        /** Cell where a transition drag started. */
        private ProcessActivityCell source;
        /**
         * Graph coordinates of the drag start and of the mouse during the drag.
         */
        private Point2D start, current;

        /** Double-clicks, and the tool cursor over the graph. */
        private final MouseAdapter clicks = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Double-clicks open elements only with the selection tool.
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && getMode() == Mode.SELECT) {
                    final Object cell = getElementCellAt(e.getX(), e.getY());
                    if (cell != null) {
                        open(cell);
                    }
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                if (owner != null && owner.isSwingApp()) {
                    // the tool cursor of the owner is shown over the graph
                    if (getMode() != Mode.SELECT) {
                        setCursor(owner.getCursor());
                    } else if (isCursorSet() && getCursor().getType() == Cursor.CUSTOM_CURSOR) {
                        setCursor(null);
                    }
                }
            }
        };

        @Override
        public boolean isForceMarqueeEvent(MouseEvent e) {
            // Right clicks and every tool click go to this handler instead of JGraph's selection
            // and move.
            return SwingUtilities.isRightMouseButton(e) || getMode() != Mode.SELECT || super.isForceMarqueeEvent(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            final Mode mode = getMode();
            // Converted to graph coordinates, so the zoom does not shift the stored point.
            final Point2D point = fromScreen(new Point2D.Double(e.getX(), e.getY()));
            if (SwingUtilities.isRightMouseButton(e)) {
                final Object cell = getElementCellAt(e.getX(), e.getY());
                if (cell != null) {
                    setSelectionCell(cell);
                } else {
                    clearSelection();
                }
                popupPoint = point;
                createPopupMenu(cell).show(AbstractGraph.this, e.getX(), e.getY());
            } else if (mode == Mode.TRANSITION) {
                final Object cell = getElementCellAt(e.getX(), e.getY());
                // A drag starting outside an activity leaves source null, so nothing is drawn or
                // connected.
                source = cell instanceof ProcessActivityCell ? (ProcessActivityCell) cell : null;
                start = point;
                current = point;
            } else if (mode != Mode.SELECT && isEnabledProperty()) {
                // Snapped to the 10-point grid.
                final Point2D snapped = snap((Point2D) point.clone());
                addElementAt(mode, new Point((int) snapped.getX(), (int) snapped.getY()));
            } else {
                super.mousePressed(e);
                return;
            }
            e.consume();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (source != null) {
                current = fromScreen(new Point2D.Double(e.getX(), e.getY()));
                repaint();
                e.consume();
            } else {
                super.mouseDragged(e);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (source != null) {
                final Object target = getElementCellAt(e.getX(), e.getY());
                final ProcessActivityCell from = source;
                // Cleared before connecting, so the repaint drops the rubber line.
                source = null;
                repaint();
                // A release outside an activity, or on a graph that may not change, ends the drag
                // without a link.
                if (target instanceof ProcessActivityCell && isEnabledProperty()
                        && connect(from, (ProcessActivityCell) target) != null) {
                    changed();
                }
                e.consume();
            } else if (getMode() == Mode.SELECT) {
                super.mouseReleased(e);
            }
        }

        @Override
        public void paint(JGraph graph, Graphics g) {
            // While dragging, only the rubber line is drawn, in place of the marquee.
            if (source != null && start != null && current != null) {
                final Point2D a = toScreen((Point2D) start.clone());
                final Point2D b = toScreen((Point2D) current.clone());
                g.setColor(Color.BLACK);
                g.drawLine((int) a.getX(), (int) a.getY(), (int) b.getX(), (int) b.getY());
            } else {
                super.paint(graph, g);
            }
        }

        public void graphChanged(GraphModelEvent e) {
            // Model changes made during load are ignored.
            if (!loading) {
                storeGeometry(e.getChange().getChanged());
                // cells removed by others (e.g. DeleteTransitionAction) leave the map too
                final Object[] removed = e.getChange().getRemoved();
                for (int i = 0; removed != null && i < removed.length; i++) {
                    if (removed[i] instanceof DefaultGraphCell) {
                        final Object element = ((DefaultGraphCell) removed[i]).getUserObject();
                        // Only a mapping that still points to this very cell is dropped, so a
                        // newer cell for the same element stays.
                        if (mapModelOnCells.get(element) == removed[i]) {
                            mapModelOnCells.remove(element);
                        }
                    }
                }
            }
        }
    }
}
