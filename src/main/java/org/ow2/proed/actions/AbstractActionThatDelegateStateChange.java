package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Base of the actions that only open a view or a dialog: the change of the project, if any, is
 * reported by what they open.
 */
public abstract class AbstractActionThatDelegateStateChange extends ActionDefault {

    private static final long serialVersionUID = -3532466301391596473L;

    /**
     * @param owner the main frame
     */
    public AbstractActionThatDelegateStateChange(MainFrame owner) {
        super(owner);
    }

    /**
     * Opens the view or dialog.
     * 
     * @param evt the event
     */
    protected abstract void delegate(ActionEvent evt);

    /** Runs {@link #delegate(ActionEvent)}; returns no state. */
    @Override
    protected ProEdProject.State doAction(ActionEvent evt) {
        // Null, so reportState does nothing here; whatever was opened must report its own change.
        delegate(evt);
        return null;
    }
}
