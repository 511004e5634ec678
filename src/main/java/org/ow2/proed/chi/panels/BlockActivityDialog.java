package org.ow2.proed.chi.panels;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProcessActivity;

/**
 * Properties dialog of a block activity: the general fields, the deadlines,
 * properties and hooks. Validated by ValidateBlockActivity.
 */
public class BlockActivityDialog extends ProcessActivityDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Dialog of a new block activity.
     *
     * @param isNew true
     * @param owner main frame
     */
    public BlockActivityDialog(boolean isNew, MainFrame owner) {
        this(isNew, owner, null);
    }

    /**
     * Dialog of a block activity.
     *
     * @param isNew new activity or edited one
     * @param owner main frame
     * @param activity the activity shown (null for a new one)
     */
    public BlockActivityDialog(boolean isNew, MainFrame owner, BlockActivity activity) {
        super("BlockActivity", owner, isNew, activity); //$NON-NLS-1$
        addDeadlinesTab();
        addPropertiesTab();
        addHooksTab("Event", "Hook"); //$NON-NLS-1$ //$NON-NLS-2$
        // Packs only after every tab is added, so the size fits the largest tab, and centers after
        // pack, since getLocationCenter reads the packed size.
        pack();
        setLocation(getLocationCenter());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ProcessActivity createActivity() {
        // Without an owner, the new activity gets a null workflow.
        return new BlockActivity(getName(), owner != null ? owner.getWorkflowConcerned() : null);
    }
}
