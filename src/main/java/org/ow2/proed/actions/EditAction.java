/*
 * Opens the element selected in the current graph. A block activity is shown through the main
 * frame. A subflow is opened in its own internal frame, or that frame is brought to the front if
 * it already exists. A subflow whose file is already open as a project gets an information message
 * instead. A new frame is built only when the subflow file exists, no frame exists yet, and the
 * subflow's workflow was created.
 */
package org.ow2.proed.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.mainFrame.SubflowInternalFrame;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The Class EditAction.
 */
public class EditAction extends AbstractActionThatDelegateStateChange{
  
   /**
    * <code>serialVersionUID</code>.
    */
   private static final long serialVersionUID = 1979284720085249744L;

   /**
    * Gerenate a new instance of {@code EditAction}.
    * 
    * @param owner
    *           the main frame
    */
   public EditAction( MainFrame owner) {
	super( owner);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void delegate(ActionEvent evt) {
       // The delegate step just runs edit; the state change is left to the superclass.
       edit();
   }
   
   /** Show the element choosed. */
  public void edit(){
      if(owner.getGraph()==null){
         return;
      }
      // The selected component's location is read first; any subflow frame is later placed 10
      // pixels right of it and 10 pixels below it.
      final Point location=owner.getSelectedJComponent().getLocation();

	  final Object cell = owner.getGraph().getSelectionCell();
	  if(cell instanceof BlockActivityCell){
	   final BlockActivity blockActivitySelected = ((BlockActivityCell)cell).getBlockActivity();
	   owner.showBlockActivity(blockActivitySelected);
	   return;
	  }  
	   
	  if(cell instanceof SubflowCell){
	   final Subflow subflowSelected = ((SubflowCell)cell).getSubflow();
	   // Opening a subflow whose file is already loaded as a project is refused with a message.
	   if(owner.existProject(subflowSelected.getFile())){
	    owner.MessageBox(PropertiesManager.getProperty("SubprocessFileOpenERROR"), ProEdDialogPane.Style.INFO,owner);
	    return;
	   }

	   SubflowInternalFrame newSubflowInternalFrame = null;
	   boolean createWorkflowOk = true;
	   // A frame is looked up or created only when verifySubflowFileExistance confirms the
	   // subflow's file; otherwise nothing opens.
	   if (owner.verifySubflowFileExistance(subflowSelected, null)) {
	    newSubflowInternalFrame = owner.getSubflowInternalFrame(subflowSelected);
	    if (newSubflowInternalFrame == null) {
		 if (subflowSelected != null) {
		  // If the workflow cannot be created, no frame is built, and the step that brings a frame
		  // forward is skipped.
		  createWorkflowOk = subflowSelected.createWorkflow(owner,null);
		  if (createWorkflowOk) {
		   //permet d'ouvrir une vue supplémentaire
		   newSubflowInternalFrame = new SubflowInternalFrame(owner, subflowSelected, 
											(ProEdProject) owner.getProjectSelected());
		   owner.addToDesktopPane(newSubflowInternalFrame);
		   newSubflowInternalFrame.setLocation(location.x+10,location.y+10);
		  }
		 }
	    }
	   }
	   
	   // Runs for both an existing and a newly created frame, bringing it forward and selecting
	   // it.
	   if (newSubflowInternalFrame != null) {
	    owner.moveToFront(newSubflowInternalFrame);
	    try {
		 newSubflowInternalFrame.setSelected(true);
		 newSubflowInternalFrame.setLocation(location.x+10,location.y+10);
	    } catch (PropertyVetoException pve) {
		 Trace.error(EditAction.class, "editAction()", pve);
	    }
	   }
	  }
   }      
   
}
