package org.ow2.proed.chi.components;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base class for table
 */

public  class ProEdJTable extends JTable {

	private static final long serialVersionUID = 2699520003837170025L;
	/** Dimension X du JTable */
	public static final int CSTE_DIM_X_JTABLE = 400;
	/** Dimension Y du JTable */
	public static final int CSTE_DIM_Y_JTABLE = 70;
	
	/**
	 * @param model
	 */
	public ProEdJTable(TableModel model) {
		super(model);
		
		this.setRowSelectionAllowed(true);
		// Both constructors give a preferred viewport of 400 by 70 pixels and a one-pixel header
		// border in the application colour.
		this.setPreferredScrollableViewportSize(new Dimension(CSTE_DIM_X_JTABLE,CSTE_DIM_Y_JTABLE));
		JTableHeader tableHeader = this.getTableHeader();
		// borderThickness - thickness of border in pixels
		tableHeader.setBorder(BorderFactory.createLineBorder(new Utils().getColor(), 1));
	}

	/**
	 * Default constructor.
	 */
	public ProEdJTable() {
		super();
		//taille de la table et selection d'une ligne et non d'une cellule
		this.setRowSelectionAllowed(true);
		this.setPreferredScrollableViewportSize(new Dimension(CSTE_DIM_X_JTABLE,CSTE_DIM_Y_JTABLE));
		JTableHeader tableHeader = this.getTableHeader();
		tableHeader.setBorder(BorderFactory.createLineBorder(new Utils().getColor(), 1));
	}
	
	public void localize(String pLang) {

		try {
			// Only the tooltip is localized, under prefix.name.Tooltip.Text.
			String text = PropertiesManager.getProperty(pLang + "." + this.getName() + ".Tooltip" + ".Text");
			if (text.length() > 0) {
				this.setToolTipText(text);
			}

		} catch (Exception ex) {
			Trace.error("ProEdJTable", "localize()", ex);
		}

	}

}
