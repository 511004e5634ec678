package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Command "ListTransitions" (Workflow menu): opens the list of the transitions of the workflow
 * shown. The edits made from the list report their own state.
 */
public class ListTransitionsAction extends ActionDefault {

	private static final long serialVersionUID = 6218843907750141532L;

	/**
	 * @param owner the main frame
	 */
	public ListTransitionsAction(MainFrame owner) {
		super(owner);
	}

	@Override
	protected ProEdProject.State doAction(ActionEvent evt) {
		// Without a shown workflow there is nothing to list.
		if (owner.getGraph() == null || owner.getWorkflowConcerned() == null) {
			// Null rather than UNCHANGED: no change was attempted.
			return null;
		}
		new ListTransitionsDialog(owner).setVisible(true);
		return null;
	}
}
