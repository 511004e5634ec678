package org.ow2.proed.chi.components;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.Participant;

/**
 *  Base class for list cell render
 */

public class ProEdListCellRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = -8440478578210586647L;

	/**
	 * Constructs a new ProEdListCellRenderer.
	 */
	public ProEdListCellRenderer() {
		this.setOpaque(true);
	}

	/**
	 * @see ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent(
		JList list,
		Object value, // value to display
		int index, // cell index
		boolean iss, // is the cell selected
		boolean chf) // the list and the cell have the focus
		{
		// Selected cells are opaque in the application colour; unselected ones are transparent.
		if (iss) {
			this.setBackground(new Utils().getColor());
			this.setOpaque(true);
		} else {
			this.setOpaque(false);
		}
			
		// A null value renders as empty text rather than throwing.
		if(value!=null){
			if(value instanceof Participant)
				setText(((Participant)value).getName());
			else if(value instanceof Hook)
			{
				setText(((Hook)value).getName());
			}
			else
			{
				setText(value.toString());
			}
		}
		else
		{
			setText("");
		}
		return this;
	}
}
