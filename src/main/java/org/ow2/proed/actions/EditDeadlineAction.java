package org.ow2.proed.actions;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.DeadlineDialog;
import org.ow2.proed.graphModel.DeadLine;

/**
 * The class EditDeadlineAction.
 * <p>
 * Action to perform when editing a deadline.</p>
 *
 */
public  class EditDeadlineAction extends MouseAdapter implements ActionListener{
   /** Main frame reference. */
   private final MainFrame owner;

   /** Deadline table. */
   private final ProEdJTable table;
   
   /**
    * Instantiates a new edit deadline action.
    * 
    * @param mf the mf
    * @param table the deadline table
    */
   public EditDeadlineAction(MainFrame mf, ProEdJTable table) {
      this.owner=mf;
      this.table=table;
   }
   
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void mouseClicked(MouseEvent evt) {
      try{
         // Only double clicks open the editor; single clicks are ignored. Here only
         // HeadlessException is caught, while actionPerformed catches every exception.
         if (evt.getClickCount() == 2){
            executeEditAction();
         }
      } catch(HeadlessException e){ 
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
      // Nothing happens without a selection. Otherwise the deadline in column 0 of the first
      // selected row is edited.
      if (table.getSelectedRows().length!=0){
         final DeadlineDialog deadlineDialog = new DeadlineDialog(true,owner,(DeadLine) table.getModel().getValueAt(table.getSelectedRow(),0),table);
         // The validate button gets a listener in EDIT mode, bound to the same dialog and table.
         deadlineDialog.getButtonValidate().addActionListener(new ValidateDeadlineAction(deadlineDialog,table,AbstractValidate.Mode.EDIT));
         deadlineDialog.setVisible(true);
      }
   }
}
