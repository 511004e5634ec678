package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;

import org.ow2.proed.graphModel.BlockActivity;

/**
 * The graph cell of a block activity; a double-click opens its own graph.
 */
public class BlockActivityCell extends ProcessActivityCell {

    private static final long serialVersionUID = -4520393561744102359L;

    /**
     * @param activity the block activity
     * @param position its upper left corner
     */
    public BlockActivityCell(BlockActivity activity, Point position) {
        super(activity, position, SIZE, new Color(210, 240, 200));
    }

    /** @return the block activity */
    public BlockActivity getBlockActivity() {
        return (BlockActivity) getUserObject();
    }

    /** @param activity the new block activity shown */
    public void setBlockActivity(BlockActivity activity) {
        // The cell keeps its size and colour; only the shown activity and label change.
        setUserObject(activity);
    }

    @Override
    public String toString() {
        // Square brackets set a block cell's label apart from atomic and route cells, which show
        // the bare name.
        return "[" + super.toString() + "]";
    }
}
