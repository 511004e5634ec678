package org.ow2.proed.chi.components;

import javax.swing.JTextArea;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Multi-line text area of the editor's dialogs (scripts, descriptions).
 */
public class ProEdTextArea extends JTextArea {

	private static final long serialVersionUID = -2361472618930356740L;

	/**
	 * Empty area.
	 */
	public ProEdTextArea() {
		super();
	}

	/**
	 * Empty area of the given size.
	 * @param rows number of rows
	 * @param columns number of columns
	 */
	public ProEdTextArea(int rows, int columns) {
		super(rows, columns);
	}

	/**
	 * Localizes the tooltip from the key prefix.name.Tooltip.Text; an empty value keeps it.
	 * @param prefix the properties prefix
	 */
	public void localize(String prefix) {
		try {
			// The key is built from the component name; a null name gives
			// prefix.null.Tooltip.Text.
			String text = PropertiesManager.getProperty(prefix + "." + getName() + ".Tooltip.Text");
			if (text.length() > 0) {
				setToolTipText(text);
			}
		} catch (Exception e) {
			Trace.error(getClass(), "localize()", e);
		}
	}
}
