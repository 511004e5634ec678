package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.ButtonGroup;

import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDateTimeChooser;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJRadioButton;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;

/**
 * Dialog of a deadline: its condition, a delay or a date (and time) picked in the calendar, and
 * the hook run when it expires. ValidateDeadlineAction, attached to the validate button, checks
 * and applies it.
 */
public class DeadlineDialog extends DialogDyn {

	private static final long serialVersionUID = -3120476183311506022L;


	private final DeadLine deadline;

	private String[] labels;

	private ProEdJRadioButton radioDelay;
	private ProEdJRadioButton radioDate;
	private ProEdTextField textDelay;
	private ProEdDateTimeChooser dateTimeChooser;
	private ProEdJComboBox comboHook;

	/**
	 * Builds the dialog.
	 * @param enabled false shows an existing deadline read-only
	 * @param owner the main frame
	 * @param deadline the edited deadline, null for a new one
	 * @param table the deadlines table, whose hooks are offered
	 */
	public DeadlineDialog(boolean enabled, MainFrame owner, DeadLine deadline, ProEdJTable table) {
		// A null deadline makes the dialog a new one.
		super("Deadline", owner, deadline == null);
		this.deadline = deadline;
		ProEdPanel general = createPanelGeneral(table);
		addComponent(generalTitle(), general);
		// The read-only flag only applies to an existing deadline; a new one always stays
		// editable.
		if (deadline != null) {
			// setData runs before the panel is disabled, because it enables the delay or date
			// field again from the radio choice.
			setData(deadline);
			if (!enabled) {
				UtilComponent.recursiveEnabled(general, false, true);
			}
		}
		pack();
		setLocation(getLocationCenter());
	}

	private ProEdPanel createPanelGeneral(ProEdJTable table) {
		// Fields: delay, date, hook.
		labels = generalLabels();
		// The indexes 0, 1 and 2 follow the order of the Deadline.General.Field key: delay, date,
		// hook. Fewer entries there throw ArrayIndexOutOfBoundsException here.
		radioDelay = new ProEdJRadioButton(labels[0] + " :");
		radioDate = new ProEdJRadioButton(labels[1] + " :");
		// The group lets only one of delay or date be selected.
		ButtonGroup group = new ButtonGroup();
		group.add(radioDelay);
		group.add(radioDate);
		textDelay = new ProEdTextField();
		textDelay.setColumns(10);
		dateTimeChooser = new ProEdDateTimeChooser();
		ActionListener switcher = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textDelay.setEnabled(radioDelay.isSelected());
				dateTimeChooser.setEnabled(radioDate.isSelected());
			}
		};
		radioDelay.addActionListener(switcher);
		radioDate.addActionListener(switcher);
		// setSelected fires no ActionListener, so the switcher is run by hand to set the first
		// enabled state. It never reads its event, so null is accepted.
		radioDelay.setSelected(true);
		switcher.actionPerformed(null);

		// Keeps the table's order and drops repeated hook names. The leading "" gives a choice
		// with no hook.
		Set<String> hooks = new LinkedHashSet<String>();
		hooks.add("");
		if (table != null) {
			for (int i = 0; i < table.getModel().getRowCount(); i++) {
				// Column 1 of the deadlines table holds the hook; other cell values are skipped.
				Object hook = table.getModel().getValueAt(i, 1);
				if (hook instanceof Hook) {
					hooks.add(((Hook) hook).getName());
				}
			}
		}
		comboHook = new ProEdJComboBox(hooks.toArray(), true);
		// Editable so that a hook name not in the table can be typed.
		comboHook.setEditable(true);

		ProEdPanel general = new ProEdPanel(new GridBagLayout());
		general.add(radioDelay, UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 0, 0));
		general.add(textDelay, UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		general.add(radioDate, UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 0, 0));
		general.add(dateTimeChooser, UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		general.add(new ProEdDutyLabel(labels[2] + " :"), UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHEAST, 5, 5, 5, 5, 0, 0));
		general.add(comboHook, UtilComponent.componentAlignment(1, 2, GridBagConstraints.NORTHWEST, 5, 5, 5, 5, 1, 0));
		return general;
	}

	/** Shows the deadline: a condition made only of digits is a delay, anything else a date. */
	private void setData(DeadLine data) {
		String condition = data.getCondition();
		// Only digits, after trimming, mean a delay: " 120 " shows as delay 120. Anything else,
		// null included, goes to the date chooser as is.
		if (condition != null && condition.trim().matches("\\d+")) {
			radioDelay.setSelected(true);
			textDelay.setText(condition.trim());
		} else {
			radioDate.setSelected(true);
			dateTimeChooser.setAll(condition);
		}
		// Selecting the radio here fires no listener, so the field states are set again by hand.
		textDelay.setEnabled(radioDelay.isSelected());
		dateTimeChooser.setEnabled(radioDate.isSelected());
		if (data.getHook() != null) {
			comboHook.setSelectedItem(data.getHook().getName());
		}
	}

	/**
	 * @return the delay, or "date" / "date time"; null when nothing is entered
	 */
	public String getCondition() {
		String condition = radioDelay.isSelected() ? textDelay.getText().trim() : dateTimeChooser.getAll();
		// A blank delay or an empty date gives null rather than "".
		return condition.length() == 0 ? null : condition;
	}

	/**
	 * @return the hook named in the hook field (the edited deadline's own hook while its name is
	 *         kept), or null when the field is empty
	 */
	public Hook getHook() {
		// Reads the editor rather than the selected item, so a typed name that was never committed
		// still counts.
		Object item = comboHook.getEditor().getItem();
		String name = item == null ? "" : item.toString().trim();
		if (name.length() == 0) {
			return null;
		}
		// An unchanged name keeps the deadline's own Hook object. Any other name gives a new Hook
		// holding only that name.
		if (deadline != null && deadline.getHook() != null && name.equals(deadline.getHook().getName())) {
			return deadline.getHook();
		}
		return new Hook(name);
	}

	/**
	 * @return the label of the hook field
	 */
	public String getHookLabel() {
		return labels[2];
	}

	/**
	 * @return the date and time chooser
	 */
	public ProEdDateTimeChooser getDateTimeChooser() {
		return dateTimeChooser;
	}

	/**
	 * Selects the date (true) or the delay (false) as the kind of condition.
	 * @param date true for a date
	 */
	public void setDateSelected(boolean date) {
		(date ? radioDate : radioDelay).doClick();
	}
}
