/*
 * Validates the hook dialog and either attaches a new Hook to the element the dialog was opened
 * for or updates an existing Hook in place, then mirrors the result in the hooks table. The
 * constructor used fixes the mode: ADD when no hook is passed, EDIT when one is.
 * executeActionValidate runs the common missing-field check, then dispatches to addHook or
 * editHook. Both require an event and return UNCHANGED with the dialog still open when it is
 * missing.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.HookDialog;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateHook extends AbstractValidate {
	
	private enum Mode {
	    ADD, EDIT
	}
	
	private final HookDialog hookDialog;
	/**
	 * Null in ADD mode; only editHook reads it.
	 */
	private Hook hookConcerned;
	private final ValidateHook.Mode mode;
	private final ProEdJTable table;
	/**
	 * Decides which element's hook list receives a new hook, and must be a Subflow when the table
	 * has three columns.
	 */
	private final Object objectConcerned;
	
	/**
	 * Constructor for adding Hook
	 *
	 */
	public ValidateHook(MainFrame owner, HookDialog hookDialog, ProEdJTable tableHooks, Object elementConcerned) {
		super(owner);
		
		this.hookDialog = hookDialog;
		this.table = tableHooks;
		this.objectConcerned = elementConcerned;
		this.mode = Mode.ADD;
	}
	
	/**
	 * Constructor for editing hook
	 * @param hookConcerned the hook in edit mode
	 */
	public ValidateHook(MainFrame owner, HookDialog hookDialog,
			Hook hookConcerned, ProEdJTable tableHooks, Object elementConcerned) {
		super(owner);
		
		this.hookDialog = hookDialog;
		this.hookConcerned = hookConcerned;
		this.table = tableHooks;
		this.objectConcerned = elementConcerned;
		this.mode = Mode.EDIT;
	}

	@Override
	protected ProEdProject.State executeActionValidate(ActionEvent evt) throws Exception {
		if (!hookDialog.checkFields()) {
			String errorMessage = 
				PropertiesManager.getProperty("MissingFieldERROR")
				+ hookDialog.firstMissingField();
			ProEdDialogPane.showDialog(hookDialog,errorMessage,
					ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		}
		// The mode is fixed by the constructor, so only these two branches occur.
		if (mode.equals(Mode.ADD)) {
			return addHook();
		}else if (mode.equals(Mode.EDIT)) {
			return editHook();
		}else {
			Misc.unreachableStatement();
			return null;
		}
	}
	
	private ProEdProject.State editHook() {
		// A disabled dialog closes without applying anything, before the event check runs.
		if(!hookDialog.getEnabled()){
			hookDialog.dispose();
			return ProEdProject.State.UNCHANGED;
		}
  		if(hookDialog.getEvent() == null){
			String errorMessage = 
				PropertiesManager.getProperty("MissingFieldERROR")
				+ PropertiesManager.getProperty("HookEventNameERROR");
			ProEdDialogPane.showDialog(hookDialog,errorMessage,
					ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		}
		// The name field holds either an existing Hook, whose name is copied, or another value
		// whose toString becomes the name; both paths also set type, rollback flag and event.
		if (hookDialog.getHookName() instanceof Hook) {
			hookConcerned.setName(((Hook)hookDialog.getHookName()).getName());
			hookConcerned.setType(hookDialog.getHookType());
			hookConcerned.setRollbackFlag(hookDialog.getRollbackFlag());
  			if (hookDialog.getEvent() != null){
  				hookConcerned.setEvent(hookDialog.getEvent());
  			}
		}else {
			hookConcerned.setType(hookDialog.getHookType());
			hookConcerned.setName(hookDialog.getHookName().toString());
			hookConcerned.setRollbackFlag(hookDialog.getRollbackFlag());
  			if (hookDialog.getEvent() != null){
  				hookConcerned.setEvent(hookDialog.getEvent());
  			}
		}
  		// Column 0 shows the event text and column 1 the hook itself, written into the selected
  		// row, so table must be non-null and a row selected.
  		table.getModel().setValueAt(hookConcerned.toStringEvent(), table.getSelectedRow(), 0);
  		table.getModel().setValueAt(hookConcerned, table.getSelectedRow(), 1);

  		hookDialog.dispose();
  		
		// Set the cursor to default
		owner.setCursor(ProEdCursor.getDefaultCursor());
		owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		return ProEdProject.State.CHANGED;
	}

	private ProEdProject.State addHook() {
		if(hookDialog.getEvent() == null){
			String errorMessage = 
				PropertiesManager.getProperty("MissingFieldERROR")
				+ PropertiesManager.getProperty("HookEventNameERROR");
			ProEdDialogPane.showDialog(hookDialog,errorMessage,
					ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		}
		
		Hook hook;
		// Choosing an existing Hook builds a copy of it; otherwise the hook is built from type,
		// name text, event, script and rollback flag.
		if (hookDialog.getHookName() instanceof Hook) {
			hook = new Hook ((Hook)hookDialog.getHookName());
		}else {
			hook = new Hook(hookDialog.getHookType(),
							hookDialog.getHookName().toString(),
							hookDialog.getEvent(),
							hookDialog.getScript(),
							hookDialog.getRollbackFlag());
		}
		
		// The hook joins the list of the matching element kind, and a ProEdProject puts it on its
		// main workflow. A null or any other type adds it nowhere, though the table row is still
		// added.
		if (objectConcerned != null) {
			if (objectConcerned instanceof BlockActivity) {
				((BlockActivity)objectConcerned).getHooks().add(hook);
			}else if (objectConcerned instanceof Subflow) {
				((Subflow)objectConcerned).getHooks().add(hook);
			}else if (objectConcerned instanceof AtomicActivity) {
				((AtomicActivity)objectConcerned).getHooks().add(hook);
			}else if (objectConcerned instanceof ProEdProject) {
				((ProEdProject)objectConcerned)
					.getMyProcesses().getMainWorkflow().getHooks().add(hook);
			}
		}
		hookDialog.dispose();
		
		// Set the cursor to default
		owner.setCursor(ProEdCursor.getDefaultCursor());
		owner.getUIControls().setSelectedToolbarItem("Cursor", true);

		if (table != null) {
			Object[] objectHook;
			// The third cell says OriginProcess when the subflow's workflow already holds this
			// hook, else OriginSubProcess; two-column tables get only the event text and the hook.
			if (table.getModel().getColumnCount() == 3) {
				objectHook = new Object[3];
			}else {
				objectHook = new Object[2];
			}
			objectHook[0] = hook.toStringEvent();
			objectHook[1] = hook;
			if (table.getModel().getColumnCount() == 3) {
				if (((Subflow)objectConcerned).getWorkflow().getHooks().contains(hook))
					objectHook[2] = PropertiesManager.getProperty("OriginProcess");
				else
					objectHook[2] = PropertiesManager.getProperty("OriginSubProcess");
			}

			((ProEdTableModel)table.getModel()).addRow(objectHook);
			table.updateUI();
		}
		return ProEdProject.State.CHANGED;
	}

}
