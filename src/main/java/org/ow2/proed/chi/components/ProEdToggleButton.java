package org.ow2.proed.chi.components;

import javax.swing.JToggleButton;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Toggle button of the workflow tool palette (Cursor, AddActivity, ...).
 */
public class ProEdToggleButton extends JToggleButton {

	private static final long serialVersionUID = 7305349312671286211L;

	/**
	 * Button without text; the palette gives it an icon and a tooltip.
	 */
	public ProEdToggleButton() {
		super();
		setFocusPainted(false);
	}

	/**
	 * Keys are prefix.name.Text and prefix.name.Tooltip.Text; an empty value keeps the current text
	 * or tooltip.
	 * @param prefix the properties prefix
	 */
	public void localize(String prefix) {
		try {
			// Both keys use the component name, which must be set before this call. A failure on
			// the text lookup also skips the tooltip, and is only logged.
			String value = PropertiesManager.getProperty(prefix + "." + getName() + ".Text");
			if (value.length() > 0) {
				setText(value);
			}
			value = PropertiesManager.getProperty(prefix + "." + getName() + ".Tooltip.Text");
			if (value.length() > 0) {
				setToolTipText(value);
			}
		} catch (Exception e) {
			Trace.error(getClass(), "localize()", e);
		}
	}
}
