package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Base of the listeners of the validate buttons of the dialogs: runs
 * {@link #executeActionValidate(ActionEvent)} and reports its state as
 * {@link ActionDefault} does.
 */
public abstract class AbstractValidate extends ActionDefault {

    private static final long serialVersionUID = 1L;

    /** Adding a new element or editing an existing one. */
    public enum Mode {
        ADD, EDIT
    }

    /**
     * Instantiates a new validation.
     *
     * @param owner the main frame (may be null)
     */
    public AbstractValidate(MainFrame owner) {
        super(owner);
    }

    /**
     * Checks the dialog and applies it to the model.
     *
     * @param evt the event
     * @return CHANGED if the model was changed, UNCHANGED otherwise
     * @throws Exception on failure
     */
    protected abstract ProEdProject.State executeActionValidate(ActionEvent evt)
            throws Exception;

    /**
     * {@inheritDoc}
     */
    @Override
    protected ProEdProject.State doAction(ActionEvent evt) {
        try {
            // A failed validation is logged and becomes null: the project is not marked as
            // modified and the bars are not refreshed.
            return executeActionValidate(evt);
        } catch (Exception e) {
            Trace.error(getClass(), "executeActionValidate", e); //$NON-NLS-1$
            return null;
        }
    }
}
