package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;

import org.ow2.proed.graphModel.Subflow;

/**
 * The graph cell of a subflow activity; a double-click opens the subflow's process.
 */
public class SubflowCell extends ProcessActivityCell {

    private static final long serialVersionUID = 1873150390412867006L;

    /**
     * @param subflow the subflow
     * @param position its upper left corner
     */
    public SubflowCell(Subflow subflow, Point position) {
        super(subflow, position, SIZE, new Color(235, 215, 250));
    }

    /** @return the subflow */
    public Subflow getSubflow() {
        return (Subflow) getUserObject();
    }

    @Override
    public String toString() {
        return super.toString() + " \u25a3";
    }
}
