package org.ow2.proed.chi.components;

import java.awt.Component;

import javax.swing.JScrollPane;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base class for scroll panes.
 */

public class ProEdJScrollPane extends JScrollPane {
	
	private static final long serialVersionUID = -2392016751629630738L;

	/**
	 * Default constructor 
	 */
	public ProEdJScrollPane() {
		super();
	}

	/**
	 * @param verticalScrollBarPolicy vertical scroll bar policy
	 * @param horizontalScrollBarPolicy horizontal scroll bar policy
	 */
	public ProEdJScrollPane(int verticalScrollBarPolicy, int horizontalScrollBarPolicy) {
		super(verticalScrollBarPolicy, horizontalScrollBarPolicy);
	}

	/**
	 * @param view
	 */
	public ProEdJScrollPane(Component view) {
		super(view);
	}

	/**
	 * @param view
	 * @param verticalScrollBarPolicy
	 * @param horizontalScrollBarPolicy
	 */
	public ProEdJScrollPane(Component view, int verticalScrollBarPolicy, int horizontalScrollBarPolicy) {
		super(view, verticalScrollBarPolicy, horizontalScrollBarPolicy);
	}
	
	/**
	 * @param pLang
	 */
	public void localize(String pLang) {

		try {
			// Only the tooltip is localized; failures are logged and swallowed.
			String text = PropertiesManager.getProperty(pLang + "." + this.getName() + ".Tooltip" + ".Text");
			if (text.length() > 0) {
				this.setToolTipText(text);
			}

		} catch (Exception ex) {
			Trace.error("ProEdJScrollPane", "localize()", ex);
		}

	}

}
