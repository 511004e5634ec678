package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The DeleteDeadlineAction delete a concrete deadline from a deadline table.
 */
public class DeleteDeadlineAction extends ActionDefault {

   /** Deadline table. */
   private final ProEdJTable table;
   /**
    * May be null. In that case only the table row is removed and no deadline list is changed.
    */
   private final ProcessActivity activity;
   private final JDialog parentDialog;
   

   /**
    * Instantiates a new delete deadline action.
    * 
    * @param mf the {@code MainFrame} instance owner of dialog
    * @param dataTable the table containing deadline
    * @param activity the ProcessActivity associated with the table
    * @param parent {@code JDialog} parent frame of the component
    */
   public DeleteDeadlineAction(MainFrame mf, ProEdJTable dataTable, ProcessActivity activity, JDialog parent) {
      super(mf);
      this.table=dataTable;
      this.activity=activity;
      this.parentDialog=parent;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected ProEdProject.State doAction(ActionEvent evt) {
      // With no selected row nothing happens, and null is returned rather than a state.
      if(table.getSelectedRows().length==0){
         return null;
      }
      // Only the first selected row is used, even when several are selected. Column 0 holds the
      // DeadLine object itself.
      final DeadLine deadline = (DeadLine)table.getModel().getValueAt(table.getSelectedRow(),0);
      

		String titleConfirmation = PropertiesManager.getProperty("Delete.Title");
		String messageConfirmation  = PropertiesManager.getProperty("Delete.Text");
		// A null deadline leaves the %ELEMENT placeholder as it is in both texts.
		if(deadline!=null){
			titleConfirmation = Utils.replaceAll(titleConfirmation,"%ELEMENT",deadline.toString());
			messageConfirmation  = Utils.replaceAll(messageConfirmation,"%ELEMENT",deadline.toString());
		}
		
		final ProEdDialogPane.Reply retDelete = ProEdDialogPane.showDialog(parentDialog,messageConfirmation,titleConfirmation, ProEdDialogPane.Style.YES_NO);
		// Any reply other than YES leaves both the activity and the table untouched.
		if(!retDelete.equals(ProEdDialogPane.Reply.YES)){
			return ProEdProject.State.UNCHANGED;
		}
      
      if(activity!=null){
         activity.getDeadLines().remove(deadline);
      }
      
      ((ProEdTableModel)table.getModel()).removeRow(table.getSelectedRow());
      
      // Repaints the table after the row has left the model.
      table.updateUI();
      
      return ProEdProject.State.CHANGED;
   }

}
