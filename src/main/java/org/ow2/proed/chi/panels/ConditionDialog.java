package org.ow2.proed.chi.panels;

import java.awt.Dimension;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Transition;

/**
 * Dialog editing the condition of a transition or an iteration with a {@link ConditionsPanel}.
 * ValidateCondition, attached to the validate button, stores the expression.
 */
public class ConditionDialog extends DialogDyn {

	private static final long serialVersionUID = 2243785913364618405L;

	private final ConditionsPanel conditionsPanel;

	/**
	 * Builds the dialog.
	 * @param owner the main frame
	 * @param activitySource the source activity, whose properties may be used in the condition
	 * @param expression the current condition; null or "true" when there is none
	 */
	public ConditionDialog(MainFrame owner, ProcessActivity activitySource, String expression) {
		// The dialog counts as new when there is no condition yet: null or exactly
		// Transition.NO_CONDITION. The null test comes first, so equals is never called on null.
		super("Condition", owner, expression == null || expression.equals(Transition.NO_CONDITION));
		conditionsPanel = createConditionsPanel(owner, activitySource, expression);
		addComponent(generalTitle(), conditionsPanel);
		// Packs before centering, because getLocationCenter works from the packed size.
		pack();
		setLocation(getLocationCenter());
	}

	/**
	 * Builds the conditions panel of a condition, as this dialog and the transition dialog show it.
	 * @param owner the main frame
	 * @param source the source activity, whose properties may be used in the condition
	 * @param expression the current condition
	 * @return the panel showing the condition
	 */
	static ConditionsPanel createConditionsPanel(MainFrame owner, ProcessActivity source, String expression) {
		// Static so that the transition dialog builds the same panel.
		ConditionsPanel panel = new ConditionsPanel(owner, 0, source);
		panel.setExpression(expression);
		// Shows the ten rows of the conditions table.
		panel.getTableConditions().setPreferredScrollableViewportSize(new Dimension(560, 190));
		return panel;
	}

	/**
	 * @return Reason.Ok when the condition entered is valid
	 */
	public ConditionsPanel.Reason checkExpression() {
		// Delegates to the panel, so the check covers whatever the user typed.
		return conditionsPanel.checkExpression();
	}

	/**
	 * @return the condition entered
	 */
	public String getExpression() {
		return conditionsPanel.getExpression();
	}

	/**
	 * @return the conditions panel
	 */
	public ConditionsPanel getConditionsPanel() {
		return conditionsPanel;
	}
}
