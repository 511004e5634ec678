package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Small dialog entering one value of an ENUM datafield. DatafieldEnumValueAction, attached to
 * the validate button, puts the value into the DatafieldDialog's list.
 */
public class DatafieldEnumValueDialog extends DialogDyn {

	private static final long serialVersionUID = 4931806164722018461L;

	private final ProEdTextField textValue;

	/**
	 * Dialog of a new value.
	 * @param owner the main frame
	 * @param isNew true for a new value
	 */
	public DatafieldEnumValueDialog(MainFrame owner, boolean isNew) {
		this(owner, isNew, null);
	}

	/**
	 * Dialog of a value.
	 * @param owner the main frame
	 * @param isNew true for a new value
	 * @param value the edited value (may be null)
	 */
	public DatafieldEnumValueDialog(MainFrame owner, boolean isNew, Object value) {
		super("DatafieldEnumValue", owner, isNew);
		// One key gives both the field's label and the text of the duty label, e.g.
		// "DatafieldEnumValue.General.Value.Text".
		String label = PropertiesManager.getProperty(getAction() + ".General.Value.Text");
		textValue = new ProEdTextField(true, label);
		textValue.setColumns(20);
		// A null value leaves the field empty; any other object shows its toString().
		if (value != null) {
			textValue.setText(value.toString());
		}
		ProEdPanel general = new ProEdPanel(new GridBagLayout());
		general.add(new ProEdDutyLabel(label + " :"),
				UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 10, 5, 10, 5, 0, 0));
		// Only the field has weightx 1, so it takes the extra width when the dialog grows.
		general.add(textValue, UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 10, 5, 10, 5, 1, 0));
		addComponent(generalTitle(), general);
		pack();
		setLocation(getLocationCenter());
	}

	/**
	 * @return the value entered, trimmed
	 */
	public String getValue() {
		// Surrounding blanks are dropped, so " a " gives "a". A blank field gives "", never null.
		return textValue.getText().trim();
	}
}
