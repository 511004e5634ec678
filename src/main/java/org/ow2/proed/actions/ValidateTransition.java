package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ConditionsPanel;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.chi.panels.TransitionDialog;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Validates a TransitionDialog: writes its name and condition into the transition, restyles the
 * transition's cell and refreshes the row of the transitions list it was opened from.
 */
public class ValidateTransition extends AbstractValidate {

	private static final long serialVersionUID = -2675264829410386329L;

	private final TransitionDialog transitionDialog;

	private final Transition transition;

	/** The list the dialog was opened from; may be null. */
	private final ListTransitionsDialog listDialog;

	/**
	 * @param dialog the transition dialog
	 * @param transition the edited transition
	 * @param owner the main frame
	 * @param listDialog the transitions list to refresh, or null
	 */
	public ValidateTransition(TransitionDialog dialog, Transition transition, MainFrame owner,
			ListTransitionsDialog listDialog) {
		super(owner);
		this.transitionDialog = dialog;
		this.transition = transition;
		this.listDialog = listDialog;
	}

	@Override
	protected ProEdProject.State executeActionValidate(ActionEvent evt) throws Exception {
		// An invalid condition keeps the dialog open with one generic message.
		if (!transitionDialog.checkExpression().equals(ConditionsPanel.Reason.Ok)) {
			ProEdDialogPane.showDialog(transitionDialog, PropertiesManager.getProperty("IncorrectConditionERROR"),
					ProEdDialogPane.Style.ERROR);
			// Nothing has been written to the transition at this point.
			return ProEdProject.State.UNCHANGED;
		}
		// A name left as shown keeps following the ends' names when none was set.
		if (!transitionDialog.getTransitionName().equals(transition.getName())) {
			transition.setName(transitionDialog.getTransitionName());
		}
		// The expression is always written, even when it is unchanged.
		transition.setExpression(transitionDialog.getExpression());
		// Without a graph, or when the transition has no cell in the graph shown, only the model
		// changes.
		if (owner != null && owner.getGraph() != null) {
			// The map is keyed by identity, so only this transition object finds its cell.
			Object transitionCell = owner.getGraph().getMapModelOnCells().get(transition);
			if (transitionCell != null) {
				((TransitionCell) transitionCell).setTransitionAspect(owner.getGraph());
			}
		}
		if (listDialog != null) {
			listDialog.updateTransition(transition);
		}
		transitionDialog.actionOK();
		transitionDialog.dispose();
		return ProEdProject.State.CHANGED;
	}
}
