package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ProcessDialog;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * The PropertiesGeneral command: opens the properties dialog of the main
 * process of the selected project.
 */
public class ProjectPropertiesAction extends ActionDefault {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates the action.
     *
     * @param owner the main frame
     */
    public ProjectPropertiesAction(MainFrame owner) {
        super(owner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ProEdProject.State doAction(ActionEvent evt) {
        // Only a ProEdProject has a process dialog; any other selection is ignored.
        if (!(owner.getProjectSelected() instanceof ProEdProject)) {
            return null;
        }
        final ProcessDialog dialog = new ProcessDialog(owner,
                (ProEdProject) owner.getProjectSelected());
        // The state returned by apply goes through AbstractValidate to reportState, which marks
        // the project as modified when it is CHANGED.
        dialog.getButtonValidate().addActionListener(new AbstractValidate(owner) {
            private static final long serialVersionUID = 1L;

            @Override
            protected ProEdProject.State executeActionValidate(ActionEvent evt) {
                return dialog.apply();
            }
        });
        dialog.setVisible(true);
        // Null here; the change, if any, is reported on validation.
        return null;
    }
}
