package org.ow2.proed.chi.graph;

import javax.swing.JPopupMenu;

import org.ow2.proed.chi.components.PopupMenus;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * The graph of the inside of a block activity: the activities of its activity set.
 */
public class BlockActivityGraph extends AbstractGraph {

    private static final long serialVersionUID = 7710585587498838307L;

    private final BlockActivity blockActivity;

    /**
     * @param owner main frame
     * @param blockActivity the block shown
     * @param project the project holding the block
     */
    public BlockActivityGraph(MainFrame owner, BlockActivity blockActivity, ProEdProject project) {
        super(owner, project);
        // The overridden getters read this field, so it is set before load() in case load calls
        // them.
        this.blockActivity = blockActivity;
        load();
    }

    /** @return the block shown */
    public BlockActivity getBlockActivity() {
        return blockActivity;
    }

    /** @return the workflow that holds the block */
    @Override
    public WorkflowProcess getWorkflowConcerned() {
        return blockActivity.getContainerWorkflow();
    }

    /** @return the activity set of the block */
    @Override
    public CollectionElement getCollectionConcerned() {
        return blockActivity.getActivitySet();
    }

    @Override
    protected void addToCollection(ProcessActivity activity) {
        // New activities go into the block's own activity set, not into the containing workflow.
        blockActivity.addActivity(activity);
    }

    @Override
    protected JPopupMenu createGraphPopupMenu(PopupMenus popups) {
        // The block graph has its own popup menu, built from these resource keys, rather than the
        // general menu.
        return popups.createPopupMenu("popupMenuBlockActivityGraph", "BlockActivityGraph");
    }
}
