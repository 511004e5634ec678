package org.ow2.proed.chi.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base class for panels.
 */
public class ProEdPanel extends JPanel {
	
	private static final long serialVersionUID = 2411524724590967987L;

	/**
	 * Default Panel.
	 */
	public ProEdPanel() {
		super();
		initPanel();
	}

	/**
	 * @param layout The layout
	 */
	public ProEdPanel(LayoutManager layout) {
		super(layout);
		initPanel();
	}
	
	/**
	 * Initializes the panel
	 */
	private void initPanel() {
	}

	/**
	 * Returns String a method which can be overridden
	 * @return action
	 */
	public String getAction(){
		// Returns an empty string unless a subclass overrides it.
		return ("");
	}

	/**
	 * @param pLang Language prefix
	 */
	public void localize(String pLang) {
		try {
			String text = PropertiesManager.getProperty(pLang + "." + this.getName() + ".Tooltip" + ".Text");
			if (text.length() > 0) {
				this.setToolTipText(text);
			}

			// The title of a titled border is replaced from prefix.name.Text; other borders are
			// left alone.
			Border border = this.getBorder();
			if (border != null) {

				if (border instanceof TitledBorder) {
					text = PropertiesManager.getProperty(pLang + "." + this.getName() + ".Text");
					if (text.length() > 0) {
						TitledBorder titledBorder = (TitledBorder) border;
						titledBorder.setTitle(text);
					}
				}
			}

		} catch (Exception ex) {
			Trace.error("ProEdPanel", "localize()", ex);
		}

	}

	
}
