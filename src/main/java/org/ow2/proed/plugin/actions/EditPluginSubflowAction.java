/*
 * Opens the workflow file behind the selected subflow cell in a workbench editor. doAction hands
 * off to editAction and always reports the project as UNCHANGED. editAction reads the graph's
 * selection, checks that the subflow's file is not already open as a project and that the file
 * exists, then resolves it to a workspace file and opens it on the workbench display thread.
 */
package org.ow2.proed.plugin.actions;

import java.awt.event.ActionEvent;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.ow2.proed.actions.ActionDefault;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

public class EditPluginSubflowAction extends ActionDefault {
	

	private static final long serialVersionUID = -3845531433480533162L;

	/**
	 * Constructor for EditPluginSubflowAction
	 * @param owner
	 */
	public EditPluginSubflowAction(MainFrame owner) {
		super(owner);
	}
  
	@Override
	protected ProEdProject.State doAction(ActionEvent evt) {
		editAction();
		return ProEdProject.State.UNCHANGED;
	}


	public void editAction() {
		try {
			// Without an open graph there is no selection, so nothing happens.
			if (owner.getGraph()!=null) {
				Object cell = owner.getGraph().getSelectionCell();

				if(cell instanceof SubflowCell) {
					final Subflow subflowSelected = ((SubflowCell)cell).getSubflow();				
					// A file already open as a project is not opened a second time; the else
					// branch shows an info message instead.
					if (!owner.existProject(subflowSelected.getFile())) {
						if (owner.verifySubflowFileExistance(subflowSelected, null)) {
							// Chemin du projet 
							IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot(); 
							// IWorkspaceRoot.getFile reads the path as relative to the workspace
							// root.
							final IFile file = root.getFile(new Path(subflowSelected.getFile().getPath())); 
							
							// Workbench pages must be used on the display thread; asyncExec queues
							// the open there and returns at once, so editAction ends before the
							// editor appears.
							PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			        public void run() {    
			        	IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			        	try { 
				            IDE.openEditor(page, file, true); 
				          } catch (PartInitException e) {  
				            // A failed open shows an error dialog titled with the file name,
				            // joining the FileOpenERROR text and the exception's message.
				            MessageDialog.openError(page.getWorkbenchWindow().getShell(), file.getName(),
				            		PropertiesManager.getProperty("FileOpenERROR") + "\n" + e.getLocalizedMessage());
				          }   
			        }
			      }); 
						}
					}
					else {
						owner.MessageBox(PropertiesManager.getProperty("SubprocessFileOpenERROR"),
							ProEdDialogPane.Style.INFO, owner);
					}
				}
			}
		}
		catch (Exception e) {
			// Any other failure is only printed, and doAction still returns UNCHANGED.
			e.printStackTrace();
		}
	}

}
