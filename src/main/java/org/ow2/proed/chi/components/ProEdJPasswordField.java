/*
 * Password field with the standard constructors plus localize, which sets only the tooltip from
 * PropertiesManager under prefix.name.Tooltip.Text.
 */
package org.ow2.proed.chi.components;

import javax.swing.JPasswordField;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base class for password fields.
 */
public class ProEdJPasswordField extends JPasswordField {
	
	private static final long serialVersionUID = 6726342639289678772L;

	/**
	 * Constructs a new password field.
	 */
	public ProEdJPasswordField() {
		super();
	}

	/**
	 * @param editText
	 */
	public ProEdJPasswordField(String editText) {
		super(editText);
	}

	/**
	 * @param pLangPrefix
	 */
	public void localize(String pLangPrefix) {

		try {
			// Only the tooltip is localized; the password text is never touched, and an empty
			// value keeps the current tooltip.
			String text = PropertiesManager.getProperty(pLangPrefix + "." + this.getName() + ".Tooltip" + ".Text");
			if (text.length() > 0) {
				this.setToolTipText(text);
			}

		} catch (Exception ex) {
			Trace.error("ProEdJPasswordField", "localize()", ex);
		}

	}

}
