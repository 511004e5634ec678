/*
 * Applies the condition dialog's expression to a transition or to an iteration, depending on which
 * constructor was used. The expression is checked first; any result other than Reason.Ok shows an
 * error and returns UNCHANGED with the dialog still open. On success it sets the transition's
 * expression or the iteration's condition, confirms and closes the dialog, and returns CHANGED.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ConditionDialog;
import org.ow2.proed.chi.panels.ConditionsPanel;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateCondition extends AbstractValidate {
	
	/** The condition dialog */
	private ConditionDialog conditionDialog;
	
	/** The transition */
	private Transition transition=null;
	
	/** The iteration */
	private Iteration iteration=null;
	
	/** 
	 * Constructor to validate the expression definition.
	 */
	public ValidateCondition(ConditionDialog conditionDialog,
			Transition transition, MainFrame owner) {
		super(owner);
		this.conditionDialog = conditionDialog;
		this.transition=transition;
	}
	
	/**
	 * Constructor to validate the expression definition.
	 */
	public ValidateCondition(ConditionDialog conditionDialog,
			Iteration iteration) {
		// The owner is taken from the dialog itself, since this constructor receives no frame.
		super(conditionDialog.owner);
		this.conditionDialog = conditionDialog;
		this.iteration=iteration;
	}
	
	/**
	 * Action validate
	 */
	@Override
	protected ProEdProject.State executeActionValidate(ActionEvent evt) throws Exception {		
		if (!conditionDialog.checkExpression().equals(ConditionsPanel.Reason.Ok)) {
			String errorMessage = PropertiesManager
					.getProperty("IncorrectConditionERROR");
			ProEdDialogPane.showDialog(conditionDialog, errorMessage,ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		}

		if (transition!=null) {
			transition.setExpression(conditionDialog.getExpression());
			// The transition may have no cell in the owner's current graph; its look is refreshed
			// only when a cell is found.
			Object transitionCell=owner.getGraph().getMapModelOnCells().get(transition);
			if (transitionCell!=null)
				((TransitionCell)transitionCell).setTransitionAspect(owner.getGraph());
		} else if (iteration!=null)
			iteration.setCondition(conditionDialog.getExpression());
		conditionDialog.actionOK();
		conditionDialog.dispose();
		return ProEdProject.State.CHANGED;
	}
}
