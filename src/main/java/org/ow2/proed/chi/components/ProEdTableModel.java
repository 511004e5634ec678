package org.ow2.proed.chi.components;

import javax.swing.table.DefaultTableModel;

/**
 * Base class for table model.
 */

public class ProEdTableModel extends DefaultTableModel {
	
	private static final long serialVersionUID = 1942187818260485491L;
	
	private boolean editable = false;
	
	/**
	 * Constructs the table model.
	 */
	public ProEdTableModel(String header[], Object datas[][]) {
		// The superclass takes data first, then column names.
		super(datas, header); 
	}

	/**
	 * Constructs the table model.
	 */
	public ProEdTableModel(String header[], Object datas[][], boolean editable) {
		super(datas, header); 
		this.editable = editable;
	}
	
	/**
	 * returns editable
	 */
	public boolean isCellEditable(int row, int column) { 
		// One flag makes either every cell editable or none.
		return editable;
	}
	
	/**
	 * Returns the index of the row whose first column holds the given object, or -1.
	 */
	public int getRowIndex(Object object){
			
		for (int i=0; i < this.getRowCount(); i++){
			// The match uses identity, not equals, so an equal but distinct object returns -1.
			if (getValueAt(i, 0) == object) {
				return i;
			}
		}
		return -1;
	}
}
