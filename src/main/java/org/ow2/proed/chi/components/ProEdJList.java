/*
 * List whose model constructor installs a renderer that shows graph-model objects by name and
 * marks the selected row with the Utils colour. The no-argument constructor keeps the default
 * Swing renderer. localize sets only the tooltip, from PropertiesManager under
 * prefix.name.Tooltip.Text.
 */
package org.ow2.proed.chi.components;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base class for lists.
 */
public class ProEdJList extends JList {

	private static final long serialVersionUID = 301070772014283411L;

	/**
	 * Default constructor of List.
	 */
	public ProEdJList() {
		super();
	}
	
	/**
	 * @param listModel model
	 */
	public ProEdJList(ProEdJListModel listModel) {
		super(listModel);
		this.setCellRenderer(new ProEdJListRenderer());
	}	
	
	/**
	 * @param pLang
	 */
	public void localize(String pLang) {

		try {
			// Key example: prefix "fr" and name "tasks" give "fr.tasks.Tooltip.Text".
			String text = PropertiesManager.getProperty(pLang + "." + this.getName() + ".Tooltip" + ".Text");
			if (text.length() > 0) {
				this.setToolTipText(text);
			}

		} catch (Exception ex) {
			Trace.error("ProEdJList", "localize()", ex);
		}

	}
	
	/**
	 * ListCellRenderer for the ProEdJList
	 */
	public class ProEdJListRenderer extends JLabel implements ListCellRenderer {
		
		private static final long serialVersionUID = -93875710905724924L;

		/**
		 * Starts opaque; each render call then switches opacity according to selection.
		 */
		public ProEdJListRenderer() {
			this.setOpaque(true);
		}

		/**
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Unselected rows become transparent so the list background shows through; the colour
			// set for a selected row stays on the label but is not painted.
			if (isSelected) {
				this.setBackground(new Utils().getColor());
				this.setOpaque(true);
			} else {
				this.setOpaque(false);
			}

			if (value instanceof ProcessActivity) {
				setText(((ProcessActivity) value).getName());
			} else if (value instanceof Datafield) {
				setText(((Datafield) value).getName());
			} else if (value instanceof Property) {
				// A Property is shown by the name of its datafield, not by a name of its own.
				setText(((Property) value).getDatafield().getName());
			} else {
				setText(value.toString());
			}
				
			return this;
		}
	}
}
