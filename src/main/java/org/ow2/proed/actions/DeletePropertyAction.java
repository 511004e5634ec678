/*
 * Deletes the property selected in an activity's property table, after a confirmation dialog. A
 * property that owner.isInCondition reports as used in a condition is kept, and UNCHANGED is
 * returned. Once the user confirms, the property is removed from the activity and from the
 * propagated properties of each next activity. Its datafield is removed from the workflow, and
 * then its row is removed from the table model.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ProcessActivityDialog;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.resources.PropertiesManager;


/**
 * The class DeletePropertyAction.
 * <p>
 * Action to perform when deleting properties.</p>
 */
public class DeletePropertyAction extends ActionDefault{
   
   /** Property table. */
   private final ProEdJTable table;
   /**
    * May be null; the property is then left out of any activity's list, but the table and workflow
    * are still updated.
    */
   private final ProcessActivity activity;
   /**
    * Serves both as the context for the condition check and as the parent of the confirmation
    * dialog.
    */
   private final ProcessActivityDialog dialog;
   
   
   /**
    * Instantiates a new delete property action.
    * 
    * @param mf the {@link MainFrame} instance owner of dialog
    * @param dataTable the {@link ProEdJTable} containing properties
    * @param activity the {@link ProcessActivity} concerned
    * @param dialog the {@link ProcessActivityDialog} concerned
    */
   public DeletePropertyAction(MainFrame mf, ProEdJTable dataTable, ProcessActivity activity, ProcessActivityDialog dialog) {
      super(mf);
      this.table=dataTable;
      this.activity=activity;
      this.dialog=dialog;
   }

/**
 * {@inheritDoc}
 */
@Override
protected ProEdProject.State doAction(ActionEvent evt) {
	// With no selected row there is nothing to delete, and null is returned instead of a state.
	if(table.getSelectedRows().length==0){
		return null;
	}
	
	// Column 0 of the table model holds the Property object itself, not just its name.
	final Property property = (Property)table.getModel().getValueAt(table.getSelectedRow(),0);
	 //on verifie qu'elle n'apparait pas dans une condition
        if(owner.isInCondition(property.toString(),dialog)){
           // Deletion stops before the confirmation is shown, and the project stays unchanged.
           return ProEdProject.State.UNCHANGED;
        }
	
	String titleConfirmation = PropertiesManager.getProperty("Delete.Title");
	String messageConfirmation  = PropertiesManager.getProperty("Delete.Text");
	if(property!=null){
		titleConfirmation = Utils.replaceAll(titleConfirmation,"%ELEMENT",property.toString());
		messageConfirmation  = Utils.replaceAll(messageConfirmation,"%ELEMENT",property.toString());
	}
	
	// Only a YES reply goes on to delete.
	final ProEdDialogPane.Reply retDelete = ProEdDialogPane.showDialog(dialog,messageConfirmation,titleConfirmation, ProEdDialogPane.Style.YES_NO);
	if(!retDelete.equals(ProEdDialogPane.Reply.YES)){
		return ProEdProject.State.UNCHANGED;
	}
		
	if(activity!=null){
		activity.getProperties().remove(property);
             
	}

        List  nextActivities = null;

        if(owner!=null){
           // Properties propagate to the activities that follow this one in the workflow, so each
           // of them drops its propagated copy.
           nextActivities = owner.getWorkflowConcerned().getNextActivities(activity);
        }

        if(nextActivities!=null){
           final Iterator iterNextActivities = nextActivities.iterator();
           while(iterNextActivities.hasNext()){
             final ProcessActivity activityNext = (ProcessActivity)iterNextActivities.next();  
              activityNext.deletePropagatedPropertie(property);
           }
        }
       //supression des données propertys
       if(owner.getWorkflowConcerned()!=null){
         // The datafield behind the property is removed so the workflow keeps no data for a
         // deleted property.
         owner.getWorkflowConcerned().removeDatafield(property.getDatafield());
       }
         
	((ProEdTableModel)table.getModel()).removeRow(table.getSelectedRow());
	
	// The row removed is the current selection, which is still the row whose property was read at
	// the start.
	table.updateUI();
	
	return ProEdProject.State.CHANGED;
     }
}
