/*
 * Check box with a Utils background colour whose label and tooltip are read from
 * PropertiesManager, using keys built from a language prefix and the component name.
 */
package org.ow2.proed.chi.components;

import javax.swing.JCheckBox;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base class for check boxes.
 */

public class ProEdJCheckBox extends JCheckBox {

	private static final long serialVersionUID = 970452724576303358L;
	
	/**
	 * Default constructor.
	 */
	public ProEdJCheckBox() {
		this.setBackground(new Utils().getColor());
	}

	/**
	 * Constructs with a name for the checkbox
	 */
	public ProEdJCheckBox(String name) {
		super(name);
		this.setBackground(new Utils().getColor());
	}

	/**
	 * @param pLangPrefix
	 */
	public void localize(String pLangPrefix) {

		try {
			// Key example: prefix "en" and name "save" give "en.save.Text"; an empty value keeps
			// the current label.
			String text = PropertiesManager.getProperty(pLangPrefix + "." + this.getName() + ".Text");
			if (text.length() > 0) {
				this.setText(text);
			}

			text = PropertiesManager.getProperty(pLangPrefix + "." + this.getName() + ".Tooltip" + ".Text");
			if (text.length() > 0) {
				this.setToolTipText(text);
			}

		} catch (Exception ex) {
			// An exception stops the remaining lookup and is only logged, so the label may be
			// updated while the tooltip is not.
			Trace.error("ProEdJCheckBox", "localize()", ex);
		}

	}

}
