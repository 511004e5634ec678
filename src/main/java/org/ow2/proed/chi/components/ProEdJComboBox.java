package org.ow2.proed.chi.components;

import java.util.Vector;

import javax.swing.JComboBox;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.resources.PropertiesManager;

/**
 * A ComboBox
 */
public class ProEdJComboBox extends JComboBox {
	
	private static final long serialVersionUID = 1848715953430852414L;
	private static final int CSTE_DIMX_COMBOBOX = 50;
	private static final int CSTE_DIMY_COMBOBOX = 25;
	private boolean dutyField = false;
	
	/**
	 * Constructor for ProEdJComboBox.
	 * @param dutyField boolean
	 */
	public ProEdJComboBox(boolean dutyField){
		super();
		this.dutyField = dutyField;
		initComponent();
	}

	/**
	 * Constructor for ProEdJComboBox.
	 */
	public ProEdJComboBox(){
		super();
		initComponent();
	}
	
	/**
	 * Constructor for ProEdJComboBox.
	 * @param listComboBox Vector
	 */
	public ProEdJComboBox(Vector listComboBox){
		super(listComboBox);
		initComponent();
	}
	
	/**
	 * Constructor for ProEdJComboBox.
	 * @param listComboBox Object[]
	 */
	public ProEdJComboBox(Object[] listComboBox){
		super(listComboBox);
		// Assigning false here matches the field's initial value; only constructors given a flag
		// mark the box as mandatory.
		dutyField=false;
		initComponent();		
	}
	
	/**
	 * Constructor for ProEdJComboBox.
	 * @param listComboBox Object[]
	 * @param dutyField boolean
	 */
	public ProEdJComboBox(Object[] listComboBox, boolean dutyField){
		super(listComboBox);
		this.dutyField = dutyField;
		initComponent();		
	}
		
	/**
	 * @param pLangPrefix
	 */
	public void localize(String pLangPrefix) {

		try {
			// Only the tooltip is localized, under the key prefix.name.Tooltip.Text; an empty
			// value leaves it unchanged.
			String text = PropertiesManager.getProperty(pLangPrefix + "." + this.getName() + ".Tooltip" + ".Text");
			if (text.length() > 0) {
				this.setToolTipText(text);
			}

		} catch (Exception ex) {
			Trace.error("ProEdJComboBox", "localize()", ex);
		}

	}

	/**
	 * Returns the mandatory field.
	 * @return boolean
	 */
	public boolean isDutyField() {
		return dutyField;
	}

	/**
	 * Sets the mandatory field.
	 * @param mandatoryField to set
	 */
	public void setDutyField(boolean mandatoryField) {
		this.dutyField = mandatoryField;
	}

	/**
	* Initialize the component
	*/
	private void initComponent() {
		//dimensionnement du composant
		UtilComponent.sizingComponent(this, CSTE_DIMX_COMBOBOX, CSTE_DIMY_COMBOBOX);		
	}

}
