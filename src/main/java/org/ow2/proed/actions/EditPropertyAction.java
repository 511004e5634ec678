package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.DatafieldDialog;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;

/**
 * The Class EditPropertyAction.
 * <p> 
 * Action to perform when double click on a properties.
 * 
 */
 public class EditPropertyAction  extends  MouseAdapter implements ActionListener{
   /* Main frame reference. */
   private final MainFrame owner;

   /* Property table. */
   private final ProEdJTable table;
   /**
    * The two-argument constructor leaves this null, and it is passed to ValidateProperty as it is.
    */
   private ProcessActivity activity;
 
   /**
    * Instantiates a new edit property action.
    * 
    * @param mf
    *           the mf
    * @param table
    *           the property table
    */
   public EditPropertyAction(MainFrame mf, ProEdJTable table) {
      this.owner=mf;
      this.table=table;
   }
   
   /**
    * Instantiates a new edit property action for an activity.
    * 
    * @param mf
    *           the mf
    * @param table
    *           the property table
    * @param activity
    *           the activity selected
    */
   public EditPropertyAction(MainFrame mf, ProEdJTable table,ProcessActivity activity) {
      this.owner=mf;
      this.table=table;
      this.activity=activity;
   }    
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void mouseClicked(MouseEvent evt) {
      try{
         // Only double clicks open the editor. Runtime errors are logged and not propagated.
         if (evt.getClickCount() == 2){
            executeEditAction();
         }
      } catch(RuntimeException e){
         
         Trace.error(getClass(),"mouseClicked(evt)",e);
      }
   }
   
   /**
    * {@inheritDoc}
    */
   public void actionPerformed(ActionEvent evt) {
      try{
         executeEditAction();
      } catch(Exception  e){
         
         Trace.error(getClass(),"actionPerformed",e);
      }
   }
   
   
   
   /**
    * Execute edit action.
    */
   public void executeEditAction(){
      if (table.getSelectedRows().length!=0){
         final DatafieldDialog datafieldDialog = new DatafieldDialog(owner,false,true);
         // The same cell is read twice: once to fill the dialog and once, cast to Property, for
         // the validation listener. Column 0 must therefore hold a Property.
         datafieldDialog.setData(table.getModel().getValueAt(table.getSelectedRow(),0));
         datafieldDialog.getButtonValidate().addActionListener(new ValidateProperty(owner,datafieldDialog, (Property)table.getModel().getValueAt(table.getSelectedRow(),0),table,activity));
         datafieldDialog.setVisible(true);
      }
   }
}
