/*
 * Validates the datafield dialog's input and then either creates a new datafield or updates the
 * one being edited, returning CHANGED only when the model was modified. The constructors differ
 * only in which optional fields they fill: activity, table, elementConcerned and datafield.
 * executeActionValidate reads those fields to decide where a new datafield goes: a property on an
 * activity, a row in a browser table, the project's main workflow, or the workflow currently
 * concerned. Validation runs in a fixed order and stops at the first failure, showing a message
 * and leaving the dialog open. The refresh helpers push the result into the Swing table passed to
 * the constructor.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJListModel;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.DatafieldDialog;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateDatafield extends AbstractValidate {

	/**
	 * Source of every entered value and validity check; it is disposed only on success, so a
	 * failed validation leaves it open for correction.
	 */
	private final DatafieldDialog datafieldDialog;
	
	/**
	 * Constructor to set properties in edition mode
	 * @param datafieldDialog The panel in which data are set in edition mode
	 */
	public ValidateDatafield(MainFrame owner, DatafieldDialog datafieldDialog) {
		super(owner);

		this.datafieldDialog = datafieldDialog;
	}
	
	
	// -------------------------------------------------------------------------
	// Constructor.
	//
	// Constructor to add properties Datafield
	// at the workflow level.
	// -------------------------------------------------------------------------
	public ValidateDatafield(MainFrame owner, DatafieldDialog datafieldDialog, ProcessActivity activity) {
		super(owner);

		this.datafieldDialog = datafieldDialog;
		// With an activity set, a new datafield is also wrapped in a Property appended to that
		// activity's property list.
		this.activity = activity;
	}

	
	// -------------------------------------------------------------------------
	// Constructor.
	//
	// Constructor to add properties Datafield in browser pane 
	// at the workflow level.
	// -------------------------------------------------------------------------
	public ValidateDatafield(MainFrame owner, DatafieldDialog datafieldDialog, ProEdJTable table, Object elementConcerned) {
		super(owner);

		this.datafieldDialog = datafieldDialog;
		// Selects the browser-pane path: the new datafield is appended to table, and if this
		// element is a ProEdProject it is also added to that project's main workflow.
		this.elementConcerned = elementConcerned;
		this.table = table;
	}

	
	// -------------------------------------------------------------------------
	// Constructor.
	//
	// Constructor to add properties Datafield
	// at the subflow level.
	// -------------------------------------------------------------------------
	public ValidateDatafield(MainFrame owner, DatafieldDialog datafieldDialog, ProcessActivity activity, ProEdJTable table) {
		super(owner);

		this.datafieldDialog = datafieldDialog;
		this.activity = activity;
		this.table = table;
	}

	
	// -------------------------------------------------------------------------
	// Constructor.
	// -------------------------------------------------------------------------
	public ValidateDatafield(MainFrame owner, DatafieldDialog datafieldDialog,
			Datafield datafieldConcerned) {
		super(owner);
		
		this.datafieldDialog = datafieldDialog;
		// Edit mode reads and updates this datafield in place; constructors that leave it null
		// only suit new mode, since edit mode calls datafield.getName().
		this.datafield = datafieldConcerned;
	}

	
	// -------------------------------------------------------------------------
	// Constructor. in edit mode.
	// -------------------------------------------------------------------------
	public ValidateDatafield(MainFrame owner, DatafieldDialog datafieldDialog,
			Datafield datafieldConcerned, ProEdJTable table) {
		super(owner);
		
		this.datafieldDialog = datafieldDialog;
		this.datafield = datafieldConcerned;
		this.table = table;
	}
	
	/**
	 * Not final because new mode replaces it with the datafield just created, which the table
	 * refresh and workflow add then use.
	 */
	private Datafield datafield;
	private ProcessActivity activity;
	private ProEdJTable table;
	private Object elementConcerned;

	/**
	 * Checks run in this order: missing fields, spaces, and/or operators, initial value against
	 * type, then name uniqueness in the target workflow; each failure returns UNCHANGED without
	 * disposing the dialog.
	 */
	@Override
	protected ProEdProject.State executeActionValidate(ActionEvent evt) {
		//If any field is empty, an error message :
		if (!datafieldDialog.checkFields()) {

			// The property text is followed by the name of the first missing field reported by the
			// dialog.
			String errorMessage = 
				PropertiesManager.getProperty("MissingFieldERROR")
				+ datafieldDialog.firstMissingField();
			ProEdDialogPane.showDialog(datafieldDialog,errorMessage,
					ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		}
		if (!datafieldDialog.checkNoSpace()) {
			// Display an error message
			String message = PropertiesManager.getProperty("Variable.Space.Error");
			owner.MessageBox(message, ProEdDialogPane.Style.ERROR, datafieldDialog);
			return ProEdProject.State.UNCHANGED;
		}
		if (!datafieldDialog.checkNoAndOperator()) {
			// Display an error message
			String message = PropertiesManager.getProperty("Variable.AndOperator.Error");
			owner.MessageBox(message, ProEdDialogPane.Style.ERROR, datafieldDialog);
			return ProEdProject.State.UNCHANGED;
		}
		if (!datafieldDialog.checkNoOrOperator()) {
			// Display an error message
			String message = PropertiesManager.getProperty("Variable.OrOperator.Error");
			owner.MessageBox(message, ProEdDialogPane.Style.ERROR, datafieldDialog);
			return ProEdProject.State.UNCHANGED;
		}
		if (!datafieldDialog.checkCorrectInitialValue()) {
			// Display an error message
			String message = PropertiesManager.getProperty("Variable.InitialValue.Error");
			// The %VALUE and %TYPE placeholders are replaced by the entered initial value and the
			// short form of the chosen type.
			message = Utils.replaceAll(message, "%VALUE", datafieldDialog.getInitValue());
			message = Utils.replaceAll(message, "%TYPE", datafieldDialog.getDatafieldType().toShortString());
			owner.MessageBox(message, ProEdDialogPane.Style.ERROR, datafieldDialog);
			return ProEdProject.State.UNCHANGED;
		}
		
		AbstractGraph graph = owner.getGraph();
		Object cell = graph.getSelectionCell();
		
		// The target workflow is the selected subflow's own workflow when a SubflowCell is
		// selected, otherwise the owner's current workflow; name uniqueness is checked against it.
		WorkflowProcess processConcerned = null;
		if (cell != null && cell instanceof SubflowCell) {
			processConcerned = ((SubflowCell) cell).getSubflow().getWorkflow();
		}else {
			processConcerned = owner.getWorkflowConcerned();
		}
		
		//----------------- New Datafield ---------------------------
		if (datafieldDialog.isNewMode()){
			
			//if the name of the datafield exists already, then an error message :
			if (processConcerned.getDatafieldByName(datafieldDialog.getName()) != null){
				// A duplicate name is refused and reported with INFO style, not ERROR.
				String errorMessage = 
					PropertiesManager.getProperty("ExistingNameERROR");
				ProEdDialogPane.showDialog(datafieldDialog,errorMessage,
						ProEdDialogPane.Style.INFO);
				return ProEdProject.State.UNCHANGED;
			}

			// A null enumeration list means a non-enumerated type; otherwise the list model's
			// entries become the allowed values and the type is set separately after construction.
			if (datafieldDialog.getListEnumValues() == null) {
				
				datafield = new Datafield(datafieldDialog.getName(),
						datafieldDialog.getInitValue(), datafieldDialog.getDatafieldType(),
						processConcerned);
				if (datafieldDialog.getDescription() != null) datafield.setDescription(datafieldDialog.getDescription());


				if (activity != null) {
					// The property is built from the new datafield, and the flag marks it as an
					// activity property, which later makes edit mode skip the process-table
					// rebuild.
					Property property = new Property(datafield);
					activity.getProperties().add(property);
					datafield.setPropertyActivity(true); // specify that datafield is a property.
					
					if(table != null) {
						// Add the property in table selected.
						refreshTableProperty(property);
					}

					// If owner is not null, property is possibly propagated.
					if (owner != null){
						// This branch passes the owner's collection element concerned to
						// propagation, while the enumeration branch passes the workflow concerned.
						ProcessActivity.propagateProperty
						(owner.getCollectionElementConcerned(), activity, property);
					}
				}
			}else {
				// toArray with a zero-length String array returns a new array sized to the list,
				// e.g. three list entries give a String[3].
				Vector data = ((ProEdJListModel)datafieldDialog.getListEnumValues().getModel()).getData();
				String[] enumValues = (String[]) data.toArray(new String[0]);
				
				datafield = new Datafield(datafieldDialog.getName(),
						datafieldDialog.getInitValue(), enumValues,
						processConcerned);
				datafield.setType(datafieldDialog.getDatafieldType());
				if (datafieldDialog.getDescription() != null) datafield.setDescription(datafieldDialog.getDescription());
				
				if (activity != null) {
					Property property = new Property(datafield);
					activity.getProperties().add(property);
					datafield.setPropertyActivity(true); // specify that datafield is a property.
					
					if(table != null) {
						// Add the property in table selected.
						refreshTableProperty(property);
					}

					// If owner is not null, property is possibly propagated.
					if (owner != null){
						ProcessActivity.propagateProperty
						(owner.getWorkflowConcerned(), activity, property);
					}
				}
			}
			// Set the cursor to default
			owner.setCursor(ProEdCursor.getDefaultCursor());
			// Returns the toolbar and cursor to the default selection tool once creation has
			// succeeded.
			owner.getUIControls().setSelectedToolbarItem("Cursor", true);

			// With elementConcerned set, the datafield goes into the table; only a ProEdProject
			// also adds it to a workflow. Otherwise it joins the current workflow unless a
			// SubflowCell is selected.
			if(elementConcerned != null) {
				// Refresh table with the new datafield 
				// (cas = add or edit properties or datafields other then of activities).
				refreshTableDatafieldsProcess(datafield);

				// add in graph
				if (elementConcerned instanceof ProEdProject) {
					((ProEdProject)elementConcerned).getMyProcesses()
						.getMainWorkflow().addDatafield(datafield);
				}
			}else {
				// add datafield in processConcerned
				if(cell == null || !(cell instanceof SubflowCell))
					owner.getWorkflowConcerned().addDatafield(datafield);   // add datafield in graph

			}

			// Reached only after successful creation; an earlier return keeps the dialog open.
			datafieldDialog.dispose();
		}
		//---------------- Edition Mode -------------------------------
		else{
			// A name conflicts only if it changed and another datafield in the target workflow
			// already uses it, so saving under the same name passes.
			boolean exist = false;
			
			// Check the datafield's name validity
			if (!datafield.getName().equals(datafieldDialog.getName()) 
					&& processConcerned.getDatafieldByName(datafieldDialog.getName()) != null)exist=true;

			//if the name of the datafield exists already, then an error message :
 			if (exist){
				String errorMessage = 
					PropertiesManager.getProperty("ExistingNameERROR");
				ProEdDialogPane.showDialog(datafieldDialog,errorMessage,
						ProEdDialogPane.Style.INFO);
				return ProEdProject.State.UNCHANGED;
			}
			
 			// if modification is done with success, update variable in conditions
 			owner.updateAttributeInConditions(datafield.getName(), datafieldDialog.getName());
 			
			// Prepare datafield to be updated
			datafield.setName(datafieldDialog.getName());
			// The conditions update above ran with the old name before setName. Type and initial
			// value are always overwritten, while description and enumeration values change only
			// when the dialog supplies them.
			datafield.setType(datafieldDialog.getDatafieldType());
			datafield.setInitialValue(datafieldDialog.getInitValue());
			if (datafieldDialog.getDescription() != null) datafield.setDescription(datafieldDialog.getDescription());
			if (datafieldDialog.getListEnumValues() != null) {
				Vector data = ((ProEdJListModel)datafieldDialog.getListEnumValues().getModel()).getData();
				datafield.setEnumerationValues((String[]) data.toArray(new String[0]));
			}

			// Close window
			datafieldDialog.dispose();
			
			// Activity-property datafields skip the process-table rebuild.
			if (table != null && !datafield.isPropertyActivity()) {
				// Refresh table with the new datafield
				refreshTableDatafields();
			}
		}
		// Reached by both successful creation and successful edit.
		return ProEdProject.State.CHANGED;
	}
	
	/**
	 * Appends a row holding the property and its datafield's initial value; callers check that
	 * table is non-null first.
	 */
	private void refreshTableProperty(Property property) {
		Object[] objectProperty = new Object[2];
		objectProperty[0] = property;
		objectProperty[1] = property.getDatafield().getInitialValue();
		
		((ProEdTableModel) table.getModel()).addRow(objectProperty);
		table.updateUI();
	}

	
	/**
	 * The row width follows the table. With getColumnCount 3 the row is [datafield, initial value,
	 * OriginSubProcess label]; with 2 it is [datafield, initial value].
	 */
	private void refreshTableDatafieldsProcess(Datafield datafield) {
		Object[] objectDatafield;
		if (table.getColumnCount() == 3) {
			objectDatafield = new Object[3];
		}else {
			objectDatafield = new Object[2];
		}
		
		objectDatafield[0] = datafield;
		objectDatafield[1] = datafield.getInitialValue();
		if (table.getColumnCount() == 3) 
			objectDatafield[2] = PropertiesManager.getProperty("OriginSubProcess");
		
		((ProEdTableModel) table.getModel()).addRow(objectDatafield);
		table.updateUI();
	}

	// -------------------------------------------------------------------------
	// Refresh table.
	// -------------------------------------------------------------------------
	public void refreshTableDatafields() {
		// Rebuilds the model from the current rows. Column 0 keeps each Datafield object and
		// column 1 is reread from it, so an edited initial value shows. Every column-0 cell must
		// hold a Datafield for the cast to succeed.
		Object[][] data = new Object[table.getModel().getRowCount()][2];
		String[] headers = new String[table.getModel().getColumnCount()];
		for (int i=0; i < table.getModel().getColumnCount(); i++){
			headers[i] = table.getModel().getColumnName(i);
		}

		for (int i = 0; i < table.getModel().getRowCount(); i++){
			data[i][0] = table.getModel().getValueAt(i, 0);
			data[i][1] = ((Datafield) table.getModel().getValueAt(i, 0)).getInitialValue();
		}
		table.setModel(new ProEdTableModel(headers, data));
		// The renderer is set on column 0 again after the model swap, since the swap can replace
		// the table's columns.
		table.getColumnModel().getColumn(0).setCellRenderer(new ProEdRenderer());
		table.repaint();
	}

}
