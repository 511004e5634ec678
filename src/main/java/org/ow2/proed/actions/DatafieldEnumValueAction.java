package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ListModel;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.panels.DatafieldDialog;
import org.ow2.proed.chi.panels.DatafieldEnumValueDialog;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Adds (mode 2), edits (mode 1) or deletes (mode 0) a value of the enumeration
 * list of a DatafieldDialog.
 */
public class DatafieldEnumValueAction implements ActionListener {

    private final DatafieldDialog datafieldDialog;
    private final DatafieldEnumValueDialog valueDialog;
    private final ProEdJList list;
    /**
     * 0 deletes, 2 adds, and any other value edits the selected entry.
     */
    private final int mode;

    /**
     * Adds or edits a value entered in a value dialog.
     *
     * @param datafieldDialog the datafield dialog
     * @param valueDialog the dialog holding the value
     * @param list the list of values
     * @param mode 2 = new value, 1 = edit the selected value
     */
    public DatafieldEnumValueAction(DatafieldDialog datafieldDialog,
            DatafieldEnumValueDialog valueDialog, ProEdJList list, int mode) {
        this.datafieldDialog = datafieldDialog;
        this.valueDialog = valueDialog;
        this.list = list;
        this.mode = mode;
    }

    /**
     * Deletes the selected value.
     *
     * @param datafieldDialog the datafield dialog
     * @param list the list of values
     * @param mode 0 = delete
     */
    public DatafieldEnumValueAction(DatafieldDialog datafieldDialog, ProEdJList list, int mode) {
        // Here there is no value dialog, so only mode 0 works; any other mode fails on the null
        // dialog and is logged.
        this(datafieldDialog, null, list, mode);
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent evt) {
        try {
            if (mode == 0) {
                // With nothing selected, delete does nothing and shows no message.
                if (list.getSelectedValue() != null) {
                    datafieldDialog.deleteEnumerationValueValue();
                }
                return;
            }
            String value = valueDialog.getValue();
            // A value of only spaces counts as missing. The field label is read under the key the
            // dialog's action gives: action "X" reads "X.General.Value.Text".
            if (value == null || value.trim().length() == 0) {
                ProEdDialogPane.showDialog(valueDialog,
                        PropertiesManager.getProperty("MissingFieldERROR") //$NON-NLS-1$
                                + PropertiesManager.getProperty(valueDialog.getAction()
                                        + ".General.Value.Text"), //$NON-NLS-1$
                        ProEdDialogPane.Style.ERROR);
                return;
            }
            ListModel model = list.getModel();
            // The duplicate check is exact: case sensitive and untrimmed, so " a" and "a" are both
            // allowed. In edit mode the selected entry itself is skipped, so saving it unchanged
            // is accepted.
            for (int i = 0; i < model.getSize(); i++) {
                if (value.equals(model.getElementAt(i))
                        && !(mode == 1 && i == list.getSelectedIndex())) {
                    ProEdDialogPane.showDialog(valueDialog,
                            PropertiesManager.getProperty("ExistingNameERROR"), //$NON-NLS-1$
                            ProEdDialogPane.Style.ERROR);
                    return;
                }
            }
            if (mode == 2) {
                datafieldDialog.addNewEnumerationValue(value);
            } else {
                datafieldDialog.editEnumerationValue(value);
            }
            // The dialog is closed only after a success; on an error message it stays open for
            // correction.
            valueDialog.dispose();
        } catch (RuntimeException e) {
            Trace.error(getClass(), "actionPerformed", e); //$NON-NLS-1$
        }
    }
}
