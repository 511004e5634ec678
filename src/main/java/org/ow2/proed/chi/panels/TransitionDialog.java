package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Dialog of a transition: its name, its ends and, in a second section, its condition.
 * ValidateTransition, attached to the validate button, applies it.
 */
public class TransitionDialog extends DialogDyn {

	private static final long serialVersionUID = 8313602484912004750L;


	private ProEdTextField textName;

	private final ConditionsPanel conditionsPanel;

	/**
	 * Builds the dialog.
	 * @param isNew true for a new transition
	 * @param owner the main frame
	 * @param transition the transition shown
	 * @param source its source activity, whose properties may be used in the condition
	 */
	public TransitionDialog(boolean isNew, MainFrame owner, Transition transition, ProcessActivity source) {
		super("Transition", owner, isNew);
		addComponent(generalTitle(), createPanelGeneral(transition));
		// The source is passed so the condition can use its properties. The panel is built once
		// and kept final for checkExpression() and getExpression().
		conditionsPanel = ConditionDialog.createConditionsPanel(owner, source, transition.getExpression());
		// The title key is built from getAction(). For an action "X" the key read is
		// "X.Condition.Text".
		addComponent(PropertiesManager.getProperty(getAction() + ".Condition.Text"), conditionsPanel);
		pack();
		setLocation(getLocationCenter());
	}

	private JComponent createPanelGeneral(Transition transition) {
		// Fields: name, source, target.
		String[] labels = generalLabels();
		ProEdPanel general = new ProEdPanel(new GridBagLayout());
		textName = new ProEdTextField(transition.getName());
		// Only the name is editable; the two ends are plain labels. Both ends must be non-null.
		JComponent[] values = {textName, new JLabel(transition.getSource().getName()),
				new JLabel(transition.getTarget().getName())};
		for (int i = 0; i < values.length; i++) {
			// In row i the label goes in column 0 and its value in column 1.
			general.add(new ProEdJLabel(labels[i] + " :"),
					UtilComponent.componentAlignment(0, i, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
			general.add(values[i], UtilComponent.componentAlignment(1, i, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		}
		// An empty panel fills the row after the fields, which is row 3 here.
		general.add(new ProEdPanel(), UtilComponent.componentAlignment(0, values.length, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 1));
		return general;
	}

	/**
	 * @return the name entered, trimmed
	 */
	public String getTransitionName() {
		// The result may be empty. The caller decides whether that is allowed.
		return textName.getText().trim();
	}

	/**
	 * @return Reason.Ok when the condition entered is valid
	 */
	public ConditionsPanel.Reason checkExpression() {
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
