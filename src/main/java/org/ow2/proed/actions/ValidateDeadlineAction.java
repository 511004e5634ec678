/*
 * Validates the deadline dialog and, on success, builds a DeadLine from its condition and hook,
 * then writes it into the deadlines table. The condition is accepted either as a whole number or
 * as a date, optionally followed by a time, each parsed with ProEdDateTimeChooser's formats. The
 * hook must be present and have a valid class name. The mode given at construction chooses between
 * appending a row and overwriting the selected one.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.text.ParseException;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDateTimeChooser;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.panels.DeadlineDialog;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateDeadlineAction extends AbstractValidate {

	private final DeadlineDialog deadlineDialog;
	private final ProEdJTable table;
	private final Mode mode;

	public ValidateDeadlineAction(DeadlineDialog deadlineDialog, ProEdJTable table, Mode mode) {
		// The owner frame is taken from the dialog itself.
		super(deadlineDialog.owner);

		this.deadlineDialog = deadlineDialog;
		this.table = table;
		this.mode = mode;
	}

    @Override
	protected ProEdProject.State executeActionValidate(ActionEvent evt) {
    	//--- field 'condition' checking ---
    	String condition = deadlineDialog.getCondition();
    	// A null condition is rejected at once; an empty or blank one falls through to the token
    	// check below.
    	if ( condition == null ) {
    		ProEdDialogPane.showDialog(deadlineDialog, 
    				PropertiesManager.getProperty("DeadlineERROR"),
    				ProEdDialogPane.Style.INFO);
    		return ProEdProject.State.UNCHANGED;
    	}
    	
    	//-- check 'condition' validity ---
		try {
			// A value that parses as a long is accepted as is, e.g. "3600"; anything else must be
			// one or two space-separated tokens, a date or a date and a time.
			Long.parseLong(condition);
		}catch(NumberFormatException e){
			String[] tokens = Utils.tokenize(condition, " ");
			if ( tokens == null || tokens.length == 0 || tokens.length > 2) {
	    		ProEdDialogPane.showDialog(deadlineDialog, PropertiesManager.getProperty("DeadlineERROR"),
	    				ProEdDialogPane.Style.INFO);
				return ProEdProject.State.UNCHANGED;
			}
			try {
				// Check date.
				ProEdDateTimeChooser.DATE_FORMAT.parse(tokens[0]);
			} catch (ParseException pe) {
				// A parse failure is printed and reported with the same generic deadline message
				// as any other bad condition.
				pe.printStackTrace();
				ProEdDialogPane.showDialog(deadlineDialog, PropertiesManager.getProperty("DeadlineERROR"),
    				ProEdDialogPane.Style.INFO);
				return ProEdProject.State.UNCHANGED;
			}
			// The time token is checked only when a second token is present; a lone date passes.
			if (tokens.length == 2) {
				try {
					// Check time.
					ProEdDateTimeChooser.TIME_FORMAT.parse(tokens[1]);
				} catch (ParseException pe) {
					pe.printStackTrace();
					ProEdDialogPane.showDialog(deadlineDialog, PropertiesManager.getProperty("DeadlineERROR"),
							ProEdDialogPane.Style.INFO);
					return ProEdProject.State.UNCHANGED;
            	}
			}
		}
    	
		//-- hook check --
    	Hook hook = deadlineDialog.getHook();
		if ( hook == null  || !Utils.checkValidClassName(hook.getName()) ){
			// The message names the hook label when no hook was chosen, otherwise the rejected
			// hook name.
			String hookLabel = deadlineDialog.getHookLabel();
			String errorMessage = PropertiesManager.getProperty("MissingFieldERROR")
								  + (hook == null ? hookLabel : hook.getName());
			ProEdDialogPane.showDialog(deadlineDialog, errorMessage, ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		}
		
		// Creation and configuration of the deadline.
		DeadLine deadline = new DeadLine(deadlineDialog.getCondition());
		deadline.setHook(deadlineDialog.getHook());
		
		// Updating of the table and close deadlineDialog
		refreshTableDeadlines(deadline);
		deadlineDialog.dispose();
		return ProEdProject.State.CHANGED;
	}
	
	// -------------------------------------------------------------------------
	// Refresh table.
	// -------------------------------------------------------------------------
	public void refreshTableDeadlines(DeadLine deadline) {
		// ADD appends [deadline, hook]; EDIT overwrites columns 0 and 1 of the selected row, so a
		// row must be selected in that mode.
		switch (mode){
		case ADD:
			Object[] deadLineObject = new Object[2];
			deadLineObject[0] = deadline;
			deadLineObject[1] = deadline.getHook();

			((ProEdTableModel) table.getModel()).addRow(deadLineObject);
			table.updateUI();
			break;
		case EDIT:
			table.setValueAt(deadline, table.getSelectedRow(), 0);
			table.setValueAt(deadline.getHook(), table.getSelectedRow(), 1);
			break;
		default:
			Misc.unreachableStatement("Unknown Edit mode: " + mode);
		}
	}
}
