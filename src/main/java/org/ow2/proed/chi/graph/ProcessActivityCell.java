package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.BorderFactory;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.ow2.proed.graphModel.ProcessActivity;

/**
 * The graph cell of an activity: a box at the activity's position, with one port that the
 * transitions join. Used as is for route activities; atomic, block and subflow activities have
 * their own subclasses.
 */
public class ProcessActivityCell extends DefaultGraphCell {

    private static final long serialVersionUID = -2296471740262718163L;

    /** Size of an atomic, block or subflow activity. */
    public static final Dimension SIZE = new Dimension(100, 40);
    /** Size of a route activity. */
    public static final Dimension ROUTE_SIZE = new Dimension(70, 30);

    /**
     * A cell for a route activity.
     * 
     * @param activity the activity shown
     * @param position the upper left corner, or null for (20,20)
     */
    public ProcessActivityCell(ProcessActivity activity, Point position) {
        // Route activities get the smaller size and a yellow fill.
        this(activity, position, ROUTE_SIZE, new Color(255, 235, 160));
    }

    /**
     * A cell of the given size and colour.
     */
    protected ProcessActivityCell(ProcessActivity activity, Point position, Dimension size, Color color) {
        super(activity);
        final Map attributes = getAttributes();
        // A null position places the cell at (20,20).
        final Point p = position != null ? position : new Point(20, 20);
        // Bounds are corner plus fixed size; for example, (20,20) with SIZE gives a box from
        // (20,20) to (120,60).
        GraphConstants.setBounds(attributes, new Rectangle2D.Double(p.x, p.y, size.width, size.height));
        GraphConstants.setBackground(attributes, color);
        GraphConstants.setOpaque(attributes, true);
        GraphConstants.setBorder(attributes, BorderFactory.createLineBorder(Color.DARK_GRAY));
        // The size is fixed and in-place editing is off, so the box keeps its size and the label
        // stays the activity name from toString.
        GraphConstants.setSizeable(attributes, false);
        GraphConstants.setEditable(attributes, false);
        // The port is the only child, added here at index 0, which getPort relies on.
        add(new DefaultPort());
    }

    /** @return the activity shown by the cell */
    public ProcessActivity getProcessActivity() {
        return (ProcessActivity) getUserObject();
    }

    /** @return the port that transitions join */
    public DefaultPort getPort() {
        return (DefaultPort) getChildAt(0);
    }

    /** @return the upper left corner of the cell */
    public Point getPosition() {
        final Rectangle2D r = GraphConstants.getBounds(getAttributes());
        // Null when no bounds are set; coordinates are truncated, so 20.7 becomes 20.
        return r == null ? null : new Point((int) r.getX(), (int) r.getY());
    }

    /** Moves the cell's bounds (not yet its view) to the given corner. */
    public void setPosition(Point p) {
        final Rectangle2D r = GraphConstants.getBounds(getAttributes());
        // Only the corner moves, and width and height are kept; the bounds set in the constructor
        // must still be present.
        GraphConstants.setBounds(getAttributes(), new Rectangle2D.Double(p.x, p.y, r.getWidth(), r.getHeight()));
    }

    /** The label is the activity's name. */
    @Override
    public String toString() {
        // A cell with no activity shows an empty label.
        return getUserObject() == null ? "" : getProcessActivity().getName();
    }
}
