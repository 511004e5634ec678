/*
 * Radio button whose label and tooltip are read from PropertiesManager under prefix.name.Text and
 * prefix.name.Tooltip.Text.
 */
package org.ow2.proed.chi.components;

import javax.swing.JRadioButton;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base class for radio button.
 */

public class ProEdJRadioButton extends JRadioButton {
	
	private static final long serialVersionUID = 8924354048420124057L;

	/**
	 * Constructs a new radiobutton
	 */
	public ProEdJRadioButton() {
		super();
	}

	/**
	 * @param editText
	 */
	public ProEdJRadioButton(String editText) {
		// The text is applied through setText after the no-argument super constructor.
		super();
		this.setText(editText);
	}

	/**
	 * @param pLangPrefix
	 */
	public void localize(String pLangPrefix) {
		try {
			String text = PropertiesManager.getProperty(pLangPrefix + "." + this.getName() + ".Text");
			if (text.length() > 0) {
				this.setText(text);
			}

			// Runs only if the label lookup threw nothing; any exception skips it and is logged.
			text = PropertiesManager.getProperty(pLangPrefix + "." + this.getName() + ".Tooltip" + ".Text");
			if (text.length() > 0) {
				this.setToolTipText(text);
			}

		} catch (Exception ex) {
			Trace.error("ProEdJRadioButton", "localize()", ex);
		}
	}

}
