/*
 * Points a subflow at a workflow file the user picks in the editor. doAction takes the subflow
 * from the selected SubflowCell or, when nothing is selected, from the SubflowGraph being shown,
 * and passes it to changeProcessAction. That method saves the subflow's file, workflow and
 * workflow id, asks the editor for a resource, and rebuilds the workflow from the new file. If the
 * rebuild fails, it puts the saved values back. A null result means no subflow was found, nothing
 * was picked, or the same file was picked again.
 */
package org.ow2.proed.plugin.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import org.ow2.proed.actions.ActionDefault;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.plugin.ProEdEditor;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Class qui lance l'action 'changeProcess'
 */
public class PluginChangeProcessAction extends ActionDefault {
	
  private static final long serialVersionUID = -2506888354131127979L;

  public PluginChangeProcessAction(MainFrame owner) {
    super(owner);
  }  

  @Override
  protected ProEdProject.State doAction(ActionEvent evt) {
		if(owner.getGraph()!=null) {
			if(owner.getGraph().getSelectionCell() != null) {
				// A selected cell that is not a SubflowCell falls through to the null result.
				if(owner.getGraph().getSelectionCell() instanceof SubflowCell) {
					Subflow subflow = ((SubflowCell)(owner.getGraph().getSelectionCell())).getSubflow();
					return changeProcessAction(subflow);
				}
			}
			else {
				// With nothing selected, the subflow can only come from the graph itself, when
				// that graph is a subflow's own graph.
				if(owner.getGraph() instanceof SubflowGraph) {
					Subflow subflow = ((SubflowGraph)owner.getGraph()).getSubflowConcerned();
					return changeProcessAction(subflow);
				}
			}
		}
		return null;
  }

	public ProEdProject.State changeProcessAction(Subflow subflow) {
	    // The current file, workflow and id are kept so that the else branch below can restore
	    // them if the new workflow cannot be built.
	    File f = subflow.getFile();
			subflow.setWorkspace(null);
	    WorkflowProcess workflow = subflow.getWorkflow();
	    String id = subflow.getIdWorkflowConcerned();

	    ((ProEdEditor)owner.getEditor()).selectResource();
	    // The user picks the file through the editor; a null file ends the action with null.
	    File selected = ((ProEdEditor)owner.getEditor()).getSelectedResourceFile();
	    if(selected == null) return null;
	    String selectedItem = selected.getAbsolutePath();

			if(selectedItem == null)
				return null;


			// A file already open as a project is refused with an info message and reported as
			// UNCHANGED.
			if(owner.existProject(selected)) {
				owner.MessageBox(PropertiesManager.getProperty("SubprocessFileOpenERROR"),
						ProEdDialogPane.Style.INFO, owner);
				return ProEdProject.State.UNCHANGED;
			}

				// Picking the file the subflow already uses changes nothing, so null is returned
				// before setFile replaces it.
				if(selectedItem.equals(subflow.getFile().getPath()))
					return null;
				subflow.setFile(selected);

				// Si il se passe bien, on réaffecte les nouvelles valeurs
				boolean createWorkflowOk = subflow.createWorkflow(owner, null);
				// On success, the components held for this activity are disposed and the project
				// is marked CHANGED.
				if(createWorkflowOk) {
					//Modification effetuée
					owner.disposeJComponentForActivity(subflow);
					return ProEdProject.State.CHANGED;
				}
				// Sinon, je réaffecte les anciennes valeurs
				else {
					// Restoring the file, workflow and id undoes the setFile above, yet this path
					// still reports CHANGED.
					subflow.setFile(f);
					subflow.setWorkflow(workflow);
					subflow.setIdWorkflowConcerned(id);
					
					// On failure the datafield of each of the subflow's properties is added back
					// into the restored workflow's datafields, unless they hold it already.
					if(subflow.getProperties() != null) {
						for (int i = 0; i < subflow.getProperties().size(); i++) {
							Datafield datafield = ((Property)subflow.getProperties().get(i)).getDatafield();
							if(!subflow.getWorkflow().getDatafields().contains(datafield)){
								subflow.getWorkflow().getDatafields().add(datafield);
							}
						}
					}

					return ProEdProject.State.CHANGED;
				}
	}

}
