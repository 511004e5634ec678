/*
 * Deletes the block activity shown in the main frame's current graph, after a yes/no confirmation
 * unless that is turned off, and reports whether the project changed. doAction checks that the
 * current graph is a BlockActivityGraph and builds the dialog text from the block's adjusted
 * public name. It calls deleteElement only when confirmation is off or the reply is YES.
 * deleteElement removes, in order, the block's transitions and iterations from its parent
 * collection, its properties' datafields, its graph cell in the Swing application, its activity
 * set, and last the block itself.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.Vector;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.graph.BlockActivityGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The Class DeleteBlockGraphAction.
 */
public class DeleteBlockGraphAction extends ActionDefault {

   /** <code>serialVersionUID</code>. */
   private static final long serialVersionUID = 3575396867472540529L;

  
   /**
    * When false, doAction deletes at once with no dialog; the one-argument constructor keeps the
    * default true.
    */
   private boolean mustConfirm=true;
   
   /**
    * Create an inctance of {@code DeleteBlockGraphAction}.
    * 
    * @param owner {@link MainFrame} reference
    * @param mustConfirm confirmation parameter
    */
   public DeleteBlockGraphAction(MainFrame owner, final boolean mustConfirm) {
      super(owner);
      this.mustConfirm=mustConfirm;
   }
   
   /**
    * Create an inctance of {@code DeleteBlockGraphAction}.
    * 
    * @param owner {@link MainFrame} reference
    */
   public DeleteBlockGraphAction(MainFrame owner) {
      super(owner);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected ProEdProject.State doAction(ActionEvent evt) {
      // Returns null rather than a project state when there is no current graph or it is not a
      // block activity graph, so nothing is deleted.
      if (owner.getGraph() == null || !(owner.getGraph() instanceof BlockActivityGraph)) {
         return null;
      }
      // The block is read here only to name it in the dialog; deleteElement reads it again from
      // the same graph.
      final BlockActivity activity = ((BlockActivityGraph) owner.getGraph()).getBlockActivity();

	  // Both branches that delete return CHANGED.
	  if(!mustConfirm){
			deleteElement();
			return ProEdProject.State.CHANGED;
	  }else{ 
			String titleConfirmation = PropertiesManager.getProperty("Delete.Title");
			String messageConfirmation  = PropertiesManager.getProperty("Delete.Text");
			// Every %ELEMENT in the property texts is replaced with this name, so the same
			// Delete.Title and Delete.Text entries serve every kind of deletable element.
			final String publicName = Utils.adjustPublicName(activity.getName());
			//replace every %ELEMENT with the public name of the block
			titleConfirmation = Utils.replaceAll(titleConfirmation,"%ELEMENT",publicName);
			messageConfirmation  = Utils.replaceAll(messageConfirmation,"%ELEMENT",publicName);
			
			final ProEdDialogPane.Reply retDelete = ProEdDialogPane.showDialog(owner, messageConfirmation, titleConfirmation, ProEdDialogPane.Style.YES_NO);
			// Any reply other than YES leaves the model as it was and returns UNCHANGED.
			if(!retDelete.equals(ProEdDialogPane.Reply.YES)){
				return ProEdProject.State.UNCHANGED;
			}
			deleteElement();
		
			return ProEdProject.State.CHANGED;
	  }
   }
   
   /**
    * Allow to delete an element.
    */
  private void deleteElement() {
	// The cast needs the current graph to still be a BlockActivityGraph, which holds because
	// deleteElement is only reached after doAction's check.
	final BlockActivity activity = ((BlockActivityGraph) owner.getGraph()).getBlockActivity();
      //register the activity as a pending delete
      owner.getWorkflowConcerned().addPendingXformDelete(activity);
      final WorkflowProcess  processConcerned = ((BlockActivityGraph)owner.getGraph()).getWorkflowConcerned();
      // The parent collection is looked up before any removal, because the transition and
      // iteration queries and the final removal all depend on it.
      final CollectionElement parentCollection = processConcerned.getCollectionContaining(activity);

      owner.disposeJComponentForActivity(activity);
      
      //remove connected transitions
      Transition transition;
      // The transitions linked to the block in its parent collection are removed from the model.
      // In the Swing application, the cell of each transition is then found through the graph's
      // model-to-cell map and removed from the layout cache, which takes an array of cells.
      final Vector transitions = activity.getTransitions(parentCollection);
      for (int i = 0; i < transitions.size(); i++) {
         transition = (Transition) transitions.get(i);
         parentCollection.removeTransition(transition);

         //retrieves the cell associated to the transition
         if (owner.isSwingApp()) {
	        final Object[] transitionToDelete = new Object[1];
			transitionToDelete[0] = owner.getGraphContaining(activity).getMapModelOnCells().get(transition);
			
			//delete it
			owner.getGraphContaining(activity).getGraphLayoutCache().remove(transitionToDelete);
         }
      }

      //remove connected iterations  
      Iteration iteration;
      // Iterations are handled like the transitions; the set is indexed by converting it to an
      // array on each pass.
      final Set iterations = activity.getIterations(parentCollection);
      for (int i = 0; i < iterations.size(); i++) {
         iteration = (Iteration) iterations.toArray()[i];
         parentCollection.removeIteration(iteration);

         //retrieves the cell associated to the iteration
         if (owner.isSwingApp()) {
	        final Object[] iterationToDelete = new Object[1];
			iterationToDelete[0] = owner.getGraphContaining(activity).getMapModelOnCells().get(iteration);
      
			//delete it
			owner.getGraphContaining(activity).getGraphLayoutCache().remove(iterationToDelete);
         }
      }
      Datafield datafield;
	  Property property;
      //supression des données propertys
	  for (int i = 0; i < activity.getProperties().size(); i++) {
         // The datafield of each of the block's properties is removed from the enclosing process.
         property = (Property) activity.getProperties().get(i);
         datafield = property.getDatafield();
         processConcerned.removeDatafield(datafield);
      }
      
      // The block's own cell is removed only after the cells of its transitions and iterations are
      // gone.
      if(owner.isSwingApp()){
		//retrieves the cell associated to the block
		final BlockActivityCell activityCell = (BlockActivityCell) owner.getGraphContaining(activity).getMapModelOnCells().get(activity);
		final Object[] activityToDelete = new Object[1];
		activityToDelete[0] = activityCell;
		
		//delete it
		owner.getGraphContaining(activity).getGraphLayoutCache().remove(activityToDelete);
      }
      //supression du activitySet associé 
      processConcerned.removeBlockActivitySet(activity.getActivitySet(),owner);
      //delete block from parentCollection
      parentCollection.removeActivity(activity);
		
  }

}
