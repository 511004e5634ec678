package org.ow2.proed.chi.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.Mapper;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 *	Base class for renderer
 */

public class ProEdRenderer extends JLabel implements
		TableCellRenderer, ListCellRenderer {

	private static final long serialVersionUID = 3077186709406311414L;

	/**
	 * The icon for true is loaded once for all renderers when the class is first used.
	 */
	private static ImageIcon imageTrue = new ImageIcon(PropertiesManager
			.getResource("True"));
	
	/**
	 * Constructs an opaque renderer.
	 */
	public ProEdRenderer() {
		super();
		this.setOpaque(true);
	}

	/**
	 * Returns the table cell renderer
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 * @param row
	 * @param column
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value, // value to display
		boolean isSelected, // is the cell selected
		boolean hasFocus, // the table and the cell have the focus
		int row, int column) {
		return render(value, isSelected);
	}

	
	/**
	 * @param element
	 * @return String
	 */
	public static String getStringFrom(Object element) {
		try {
			// Null renders as empty text; each model type is shown by its name or symbol, and data
			// fields also show their short type, such as "amount : int".
			if(element == null)
			{
				return "";
			}
			if (element instanceof Transition) {
				return ((Transition) element).getName();
			} else if (element instanceof Iteration) {
				// An iteration is shown by the name of its source activity.
				return ((Iteration) element).getSourceActivity().getName();
			} else if (element instanceof Datafield) {
				Datafield elt = (Datafield) element;
				return (elt.getName() + " : " + elt.getType().toShortString());
			} else if (element instanceof Participant) {
				return ((Participant) element).getName();
			} else if (element instanceof DeadLine) {
				return element.toString();
			} else if (element instanceof Hook) {
				return ((Hook) element).getName();				
			} else if (element instanceof Mapper) {
				return ((Mapper) element).getType();
			} else if (element instanceof Property) {
				Datafield elt = ((Property) element).getDatafield();
				return (elt.getName() + " : " + elt.getType().toShortString());
			} else if (element instanceof Transition.Comparator) {
				final Transition.Comparator op = (Transition.Comparator) element; 
				return op.getSymbol();
			} else {
				return element.toString();
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	/**
	 * Implementation of the interface ListCellRenderer
	 */
	public Component getListCellRendererComponent(
		JList list,
		Object value, // value to display
		int index, // cell index
		boolean isSelected, // is the cell selected
		boolean cellHasFocus) // the list and the cell have the focus
		{
		return render(value, isSelected);
	}

	/**
	 * Common render for the components
	 * @param value
	 * @param selected
	 */
	private Component render(Object value, boolean selected) {
		try {
			// Both colours are set on every call because this single label is reused for every
			// cell.
			if (selected) {
				setBackground(SystemColor.textHighlight);
				setForeground(Color.white);
			} else {
				setBackground(Color.white);
				setForeground(Color.black);
			}

			// Booleans are drawn as an icon, true only, centred, with no text. Other values are
			// drawn as text, leading, with no icon.
			if(value instanceof Boolean){
				if(((Boolean)value).booleanValue()) {
					setIcon(imageTrue);
				} else {
					setIcon(null);
				}
				setText("");
				setHorizontalAlignment(JLabel.CENTER);
			}else{
				setIcon(null);
				setHorizontalAlignment(JLabel.LEADING);
				setText(getStringFrom(value));
			}
	
			return this;
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

}
