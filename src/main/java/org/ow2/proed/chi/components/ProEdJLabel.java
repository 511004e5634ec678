/*
 * Label aligned right and to the top, whose text can be replaced from PropertiesManager under the
 * key prefix.name.Text.
 */
package org.ow2.proed.chi.components;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 *	Base class for labels.
 */

public class ProEdJLabel extends JLabel {

	private static final long serialVersionUID = -7567157917488820481L;

	/**
	 * @param text
	 */
	public ProEdJLabel(String text) {
		super(text);
		// Both constructors apply the same right/top alignment, so every ProEdJLabel lines up the
		// same way.
		this.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setVerticalAlignment(SwingConstants.TOP);
	}

	/**
	 * Default constructor
	 */
	public ProEdJLabel() {
		this.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setVerticalAlignment(SwingConstants.TOP);
	}

	/**
	 * @param pLangPrefix
	 */
	public void localize(String pLangPrefix) {
		try {
			// An empty value leaves the constructor text in place; exceptions are logged, not
			// thrown.
			String lText = PropertiesManager.getProperty(pLangPrefix + "." + this.getName() + ".Text");
			if (lText.length() > 0) {
				this.setText(lText);
			}

		} catch (Exception ex) {
			Trace.error("ProEdJLabel", "localize()", ex);
		}
	}
}
