/*
 * Shows the inside of one block activity in a desktop frame, building its graph when constructed
 * and titling itself from the project and block names.
 */
package org.ow2.proed.chi.mainFrame;

import org.ow2.proed.chi.graph.BlockActivityGraph;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Frame showing the inside of a block activity.
 */
public class BlockActivityInternalFrame extends AbstractGraphInternalFrame {

    private static final long serialVersionUID = -7060207318470880785L;

    private final BlockActivity blockActivity;

    public BlockActivityInternalFrame(MainFrame owner, BlockActivity blockActivity, ProEdProject project) {
        super(owner, project);
        this.blockActivity = blockActivity;
        // The block must be assigned before setGraph, because setGraph refreshes the title, and
        // the title reads blockActivity.
        setGraph(new BlockActivityGraph(owner, blockActivity, project));
    }

    public BlockActivity getBlockActivity() {
        return blockActivity;
    }

    @Override
    protected String getModelTitle() {
        // For example, project "P" and block "B" give "P - B"; with no project, the title is just
        // "B".
        return (project != null ? project.getName() + " - " : "") + blockActivity.getName();
    }
}
