package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.ow2.proed.graphModel.Transition;

/**
 * The graph edge of a transition. A conditional transition is drawn dashed and labelled with its
 * condition.
 */
public class TransitionCell extends DefaultEdge {

    private static final long serialVersionUID = 4404154845913066286L;

    /**
     * @param transition the transition shown
     */
    public TransitionCell(Transition transition) {
        super(transition);
        final Map attributes = getAttributes();
        GraphConstants.setLineEnd(attributes, GraphConstants.ARROW_CLASSIC);
        GraphConstants.setEndFill(attributes, true);
        GraphConstants.setEditable(attributes, false);
        GraphConstants.setLabelAlongEdge(attributes, true);
        attributes.putAll(createAspect());
    }

    /** @return the transition */
    public Transition getTransition() {
        return (Transition) getUserObject();
    }

    /** @return true when the transition has a condition */
    public boolean isConditional() {
        final String expression = getTransition().getExpression();
        return expression != null && expression.trim().length() > 0
                && !Transition.NO_CONDITION.equals(expression.trim());
    }

    /** @return the attributes showing whether the transition is conditional */
    private Map createAspect() {
        final Map attributes = new AttributeMap();
        if (isConditional()) {
            GraphConstants.setDashPattern(attributes, new float[] {6, 4});
            GraphConstants.setLineColor(attributes, Color.BLUE);
        } else {
            GraphConstants.setDashPattern(attributes, new float[] {1, 0});
            GraphConstants.setLineColor(attributes, Color.BLACK);
        }
        return attributes;
    }

    /**
     * Restyles the edge in the graph after its condition changed.
     * 
     * @param graph the graph showing the edge
     */
    public void setTransitionAspect(AbstractGraph graph) {
        graph.getGraphLayoutCache().editCell(this, createAspect());
    }

    /** The label is the condition of a conditional transition. */
    @Override
    public String toString() {
        return getUserObject() != null && isConditional() ? getTransition().getExpression() : "";
    }

    /** @return all the points of the edge in the graph: its ends and its bend points */
    private List getViewPoints(AbstractGraph graph) {
        final List points = new ArrayList();
        final CellView view = graph.getGraphLayoutCache().getMapping(this, false);
        if (view instanceof EdgeView) {
            final EdgeView edge = (EdgeView) view;
            for (int i = 0; i < edge.getPointCount(); i++) {
                points.add(edge.getPoint(i).clone());
            }
        }
        return points;
    }

    /**
     * Adds a bend point at the graph point, in the nearest segment (null: in the middle of the
     * first segment).
     */
    public void addPoint(AbstractGraph graph, Point2D point) {
        final List points = getViewPoints(graph);
        if (points.size() < 2) {
            return;
        }
        int index = 0;
        double best = Double.MAX_VALUE;
        for (int i = 0; point != null && i < points.size() - 1; i++) {
            final double d = Line2D.ptSegDist(((Point2D) points.get(i)).getX(), ((Point2D) points.get(i)).getY(),
                    ((Point2D) points.get(i + 1)).getX(), ((Point2D) points.get(i + 1)).getY(), point.getX(), point.getY());
            if (d < best) {
                best = d;
                index = i;
            }
        }
        Point2D added = point;
        if (added == null) {
            final Point2D a = (Point2D) points.get(0), b = (Point2D) points.get(1);
            added = new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
        }
        points.add(index + 1, graph.snap((Point2D) added.clone()));
        editPoints(graph, points);
    }

    /**
     * Removes the bend point nearest to the graph point (null: the last one); false when the edge
     * has none.
     */
    public boolean removePoint(AbstractGraph graph, Point2D point) {
        final List points = getViewPoints(graph);
        if (points.size() <= 2) {
            return false;
        }
        int index = points.size() - 2;
        double best = Double.MAX_VALUE;
        for (int i = 1; point != null && i < points.size() - 1; i++) {
            final double d = point.distance((Point2D) points.get(i));
            if (d < best) {
                best = d;
                index = i;
            }
        }
        points.remove(index);
        editPoints(graph, points);
        return true;
    }

    private void editPoints(AbstractGraph graph, List points) {
        final Map attributes = new AttributeMap();
        GraphConstants.setPoints(attributes, points);
        graph.getGraphLayoutCache().editCell(this, attributes);
    }

    /** @return the bend points of the edge (its points less its two ends) */
    public List<Point> getBendPoints() {
        final List points = GraphConstants.getPoints(getAttributes());
        final List<Point> bends = new ArrayList<Point>();
        for (int i = 1; points != null && i < points.size() - 1; i++) {
            if (points.get(i) instanceof Point2D) {
                final Point2D p = (Point2D) points.get(i);
                bends.add(new Point((int) p.getX(), (int) p.getY()));
            }
        }
        return bends;
    }
}
