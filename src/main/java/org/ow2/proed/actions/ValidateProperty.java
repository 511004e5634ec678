package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.DatafieldDialog;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;

/**
 * Validates the DatafieldDialog of an edited property: the property's
 * datafield is checked and changed as ValidateDatafield does in edit mode, then
 * the row of the property table is refreshed and the following activities take
 * over the change.
 */
public class ValidateProperty extends AbstractValidate {

    private final DatafieldDialog dialog;
    private final Property property;
    private final ProEdJTable table;
    /** May be null: then nothing is propagated. */
    private final ProcessActivity activity;

    /**
     * Instantiates the validation of an edited property.
     *
     * @param owner the main frame
     * @param dialog the dialog showing the property
     * @param property the edited property
     * @param table the property table (column 0 property, column 1 initial value)
     * @param activity the activity holding the property, or null
     */
    public ValidateProperty(MainFrame owner, DatafieldDialog dialog, Property property,
            ProEdJTable table, ProcessActivity activity) {
        super(owner);
        this.dialog = dialog;
        this.property = property;
        this.table = table;
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ProEdProject.State executeActionValidate(ActionEvent evt) throws Exception {
        // The datafield is validated first. Anything but CHANGED returns at once, so the table and
        // the following activities are left untouched.
        ProEdProject.State state = new ValidateDatafield(owner, dialog, property.getDatafield())
                .executeActionValidate(evt);
        if (state != ProEdProject.State.CHANGED) {
            return state;
        }
        // The row holding this very property, compared by identity, wins over the selected row.
        // With no selection and no match, row stays -1 and the table is not written.
        int row = table.getSelectedRow();
        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            if (table.getModel().getValueAt(i, 0) == property) {
                row = i;
            }
        }
        if (row >= 0) {
            table.getModel().setValueAt(property, row, 0);
            table.getModel().setValueAt(property.getDatafield().getInitialValue(), row, 1);
        }
        table.repaint();
        // Only the activities directly after this one are told, and each takes over the properties
        // of this activity.
        if (activity != null && owner != null) {
            Iterator next = owner.getWorkflowConcerned().getNextActivities(activity).iterator();
            while (next.hasNext()) {
                ((ProcessActivity) next.next()).propagateProperties(activity);
            }
        }
        return state;
    }
}
