package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;

import org.ow2.proed.graphModel.AtomicActivity;

/**
 * The graph cell of an atomic activity.
 */
public class ActivityCell extends ProcessActivityCell {

    private static final long serialVersionUID = 6302712624823566745L;

    /** True when the activity has deadlines: the cell then shows a clock mark. */
    public boolean hasDeadLine;

    /**
     * @param activity the atomic activity
     * @param position its upper left corner
     */
    public ActivityCell(AtomicActivity activity, Point position) {
        super(activity, position, SIZE, new Color(200, 225, 255));
        // Computed only here; a null or empty deadline list means no clock mark, and
        // setAtomicActivity leaves the flag as it was.
        hasDeadLine = activity.getDeadLines() != null && !activity.getDeadLines().isEmpty();
    }

    /** @return the atomic activity */
    public AtomicActivity getAtomicActivity() {
        return (AtomicActivity) getUserObject();
    }

    /** @param activity the new activity shown */
    public void setAtomicActivity(AtomicActivity activity) {
        setUserObject(activity);
    }

    @Override
    public String toString() {
        // The clock mark follows the activity name after one space.
        return hasDeadLine ? super.toString() + " \u231a" : super.toString();
    }
}
