package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Base of the editor's actions: runs {@link #doAction(ActionEvent)} and, when
 * the project was changed, refreshes the editor.
 */
public abstract class ActionDefault extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** Main frame owning the action. */
    protected MainFrame owner;

    /**
     * Instantiates a new action.
     *
     * @param owner the main frame
     */
    public ActionDefault(MainFrame owner) {
        this.owner = owner;
    }

    /**
     * Runs the action.
     *
     * @param evt the event
     * @return CHANGED if the project was modified, UNCHANGED if not, null if
     *         nothing happened
     */
    protected abstract ProEdProject.State doAction(ActionEvent evt);

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent evt) {
        try {
            // Only runtime exceptions are caught and logged; errors still reach the Swing event
            // thread.
            reportState(owner, doAction(evt));
        } catch (RuntimeException e) {
            Trace.error(getClass(), "actionPerformed", e); //$NON-NLS-1$
        }
    }

    /**
     * Marks the selected project as modified when the state is CHANGED.
     *
     * @param mainFrame the main frame (may be null)
     * @param state the state returned by the action
     */
    static void reportState(MainFrame mainFrame, ProEdProject.State state) {
        // Only CHANGED has an effect; UNCHANGED and null leave everything as is. The bars are
        // refreshed even when the selection is not a ProEdProject.
        if (state == ProEdProject.State.CHANGED && mainFrame != null) {
            if (mainFrame.getProjectSelected() instanceof ProEdProject) {
                ((ProEdProject) mainFrame.getProjectSelected()).setModified(true);
            }
            mainFrame.refreshTitleBars();
            mainFrame.refreshStatusBar();
        }
    }
}
