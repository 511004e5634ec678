/*
 * Deletes the transition selected in a transitions list dialog after the user confirms it. The
 * constructor takes the table from the dialog. doAction reads the Transition in column 0 of the
 * selected row, asks for confirmation using its name, and calls delete. delete removes the
 * transition's cell from the frame's current graph, then removes the transition from a workflow
 * chosen by the graph's type: the project's main workflow for a ProEdGraph, or the subflow's
 * workflow for a SubflowGraph. Last, it removes the table row.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.ProEdGraph;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The Class DeleteTransitionAction.
 */
public class DeleteTransitionAction extends ActionDefault {

	private static final long serialVersionUID = 5571793943302886533L;

   /** Transition table. */
   private ProEdJTable table;
   /**
    * Parent window for the confirmation dialog.
    */
   private ListTransitionsDialog transitionDialog;

   /**
    * Instantiates a new delete transition action.
    * 
    * @param transitionDialog the transition dialog
    * @param owner the MainFrame instance owner of dialog
    */
   public DeleteTransitionAction(ListTransitionsDialog transitionDialog, MainFrame owner) {
      super(owner); 	
 
	  // If reading the table throws a RuntimeException, the error is traced and both fields stay
	  // null.
	  try {
         this.table = transitionDialog.getTableFieldsTransition();
		 this.transitionDialog = transitionDialog;
	  } catch (RuntimeException e) {
		 Trace.error(getClass(), "DeleteTransitionAction()", e);
	  }
   }

	/**
	 * {@inheritDoc}
	 */
   @Override
   protected ProEdProject.State doAction(ActionEvent evt) {
	  // No selected row means there is nothing to delete, so null is returned.
	  if(table.getSelectedRows().length==0){
	   return null;
	  }

	  final Transition transition = (Transition)table.getModel().getValueAt(table.getSelectedRow(),0);
	  // An empty cell in column 0 also returns null, before any dialog is shown.
	  if(transition==null){
		 return null;
	  }

	  String titleConfirmation = PropertiesManager.getProperty("Delete.Title");
	  String messageConfirmation  = PropertiesManager.getProperty("Delete.Text");

	  // The transition's name replaces every %ELEMENT in both texts.
	  titleConfirmation = Utils.replaceAll(titleConfirmation,"%ELEMENT",transition.getName());
	  messageConfirmation  = Utils.replaceAll(messageConfirmation,"%ELEMENT",transition.getName());
		
	  //si resultat de la question est positif
	  final ProEdDialogPane.Reply retDelete = ProEdDialogPane.showDialog(transitionDialog, messageConfirmation, titleConfirmation, ProEdDialogPane.Style.YES_NO);
	  // Any reply other than YES returns UNCHANGED and leaves the graph and the table as they
	  // were.
	  if(!retDelete.equals(ProEdDialogPane.Reply.YES)){ 
		 return ProEdProject.State.UNCHANGED;
	  }

	  delete(transition);

	  return ProEdProject.State.CHANGED;
   }

   /**
    * Delete.
    * 
    * @param transition the transition
    */
   private void delete(Transition transition) {
	  //get jgraphcell associated and remove it
	  final Object[] transitionToDelete = new Object[1];
      // The cell is found through the graph's model-to-cell map, and the layout cache removes
      // cells given as an array.
      transitionToDelete[0] = owner.getGraph().getMapModelOnCells().get(transition);
      owner.getGraph().getGraphLayoutCache().remove(transitionToDelete);

      WorkflowProcess workflow= null;
      // The workflow that owns the transition depends on which kind of graph is shown.
      if(owner.getGraph() instanceof ProEdGraph){
	   final ProEdProject projectConcerned = ((ProEdGraph)owner.getGraph()).getProjectConcerned();
	   workflow= projectConcerned.getMyProcesses().getMainWorkflow();
      } else if(owner.getGraph() instanceof SubflowGraph){
	   final SubflowGraph subflowGraph = (SubflowGraph)owner.getGraph();
	   workflow= subflowGraph.getSubflowConcerned().getWorkflow();
	  }  

	  //remove the transition from workflow
	  workflow.removeTransition(transition);
	  
	  transition = null;
    
	  ((ProEdTableModel)table.getModel()).removeRow(table.getSelectedRow());
	
	  // The row removed is the one still selected, the same row the transition was read from.
	  table.updateUI();
   }

}
