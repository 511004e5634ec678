package org.ow2.proed.chi.components;

import javax.swing.JTextField;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Text field of the editor's dialogs. A duty (mandatory) field carries as its component name the
 * label under which it is reported when left empty.
 */
public class ProEdTextField extends JTextField {

	private static final long serialVersionUID = 3532189210480187651L;

	/** The field must be filled. */
	private boolean duty = false;

	/**
	 * Empty, optional field.
	 */
	public ProEdTextField() {
		super();
	}

	/**
	 * Optional field holding a text.
	 * @param text the text
	 */
	public ProEdTextField(String text) {
		super(text);
	}

	/**
	 * Empty field.
	 * @param isDuty the field is mandatory
	 * @param name the label naming the field in the missing-field message
	 */
	public ProEdTextField(boolean isDuty, String name) {
		super();
		this.duty = isDuty;
		// The component name serves as the label of the missing-field message and as the key part
		// used by localize.
		setName(name);
	}

	/**
	 * @return true if the field is mandatory
	 */
	public boolean isDuty() {
		return duty;
	}

	/**
	 * Localizes the tooltip from the key prefix.name.Tooltip.Text; an empty value keeps it.
	 * @param prefix the properties prefix
	 */
	public void localize(String prefix) {
		try {
			// The key is built from the component name; a null name gives
			// prefix.null.Tooltip.Text. Failures are only logged.
			String text = PropertiesManager.getProperty(prefix + "." + getName() + ".Tooltip.Text");
			if (text.length() > 0) {
				setToolTipText(text);
			}
		} catch (Exception e) {
			Trace.error(getClass(), "localize()", e);
		}
	}
}
