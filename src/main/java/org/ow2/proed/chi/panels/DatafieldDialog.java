package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.DatafieldEnumValueAction;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDateTimeChooser;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.components.ProEdJListModel;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.resources.PropertiesManager;

public class DatafieldDialog extends DialogDyn {

	private static final long serialVersionUID = -8236914546366480665L;

	private Datafield datafield;

	private final static String CSTE_GENERAL = "General"; //$NON-NLS-1$
	private static final String EMPTY_VALUE = ""; //$NON-NLS-1$

	private ProEdTextField jTextFieldName;
	private JComponent jComponentInitValue;
	private ProEdJComboBox jComboBoxType;
	private ProEdPanel panelType;
	private ProEdPanel panelTypeChoice;
	private ProEdJList listEnumValues;
	private ProEdJScrollPane jScrollPane;
	private ProEdJLabel jLabelInitValue;

	private JButton buttonEdit;
	private JButton buttonDelete;
	private ProEdJLabel labelDescription;
	private ProEdTextField textFieldDescription;


	private boolean isProperty = false;

	private ProEdPanel general;

	/**
	 * Constructor of DatafieldDialog
	 * @param isNewDatafield Is it a new Datafield?
	 * @param owner Main Frame (default one)
	 * @param enabled The Dialog is enabled (can be edited) or not
	 * @throws HeadlessException
	 */
	public DatafieldDialog(final boolean isNewDatafield, final MainFrame owner,
			final boolean enabled) throws HeadlessException {

		this(owner, isNewDatafield, false);

		if (!enabled) {
			// Disabling is done after the full constructor has built the general panel, so every
			// child in it, the type combo included, is disabled.
			UtilComponent.recursiveEnabled(general, enabled);
		}
	}

	/**
	 * Constructor of DatafieldDialog
	 * @param isNewDatafield Is it a new Datafield?
	 * @param owner Main Frame (default one)
	 * @throws HeadlessException
	 */
	public DatafieldDialog(final boolean isNewDatafield, final MainFrame owner)
	throws HeadlessException {
		this(owner, isNewDatafield, false);
	}

	/**
	 * Constructor of DatafieldDialog
	 * @param owner Main Frame (default one)
	 * @param isNewDatafield Is it a new Datafield?
	 * @param isProperty Is it a property ?
	 * @throws HeadlessException
	 */
	public DatafieldDialog(final MainFrame owner, final boolean isNewDatafield,
			final boolean isProperty) throws HeadlessException {
		super("Datafield", owner, isNewDatafield); //$NON-NLS-1$
		this.isProperty = isProperty;

		String titreGeneral = PropertiesManager
		.getProperty(this.getAction() + "." + CSTE_GENERAL + ".Text"); //$NON-NLS-1$ //$NON-NLS-2$

		this.addComponent(titreGeneral, createPanelGeneral());


		pack();
		this.setLocation(this.getLocationCenter());
		jTextFieldName.requestFocus();
	}

	/**
	 * Creates the panel General
	 *
	 * @return general panel
	 */
	public JComponent createPanelGeneral() {

		String[] fields = Utils.tokenize(PropertiesManager
				.getProperty(this.getAction() + "." + CSTE_GENERAL + ".Field"), " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		//
		// TOP PANEL
		//
		general = new ProEdPanel();
		general.setLayout(new GridBagLayout());
		general.setPreferredSize(new Dimension(400, 300));

		ProEdDutyLabel jLabelName = new ProEdDutyLabel(
				PropertiesManager.getProperty(this.getAction() + "." + CSTE_GENERAL + "." + fields[0] + ".Text") + " :"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		jTextFieldName = new ProEdTextField(true, PropertiesManager
				.getProperty(this.getAction() + "." + CSTE_GENERAL + "." + fields[0] + ".Text")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		jLabelInitValue = new ProEdJLabel(
				PropertiesManager.getProperty(this.getAction() + "." + CSTE_GENERAL + "." + fields[2] + ".Text") + " :"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		jComponentInitValue = new ProEdTextField(
				false,
				PropertiesManager.getProperty(this.getAction()
						+ "." + CSTE_GENERAL + "." + fields[2] + ".Text")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		labelDescription = new ProEdJLabel(
				PropertiesManager.getProperty(this.getAction() + "." + CSTE_GENERAL + "." + fields[3] + ".Text") + " :"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		textFieldDescription = new ProEdTextField();

		// add widgets with UtilComponent.componentAlignment() to gridBagLayout
		// add the common components
		GridBagConstraints gridBagConstraints = null;

		gridBagConstraints = UtilComponent.componentAlignment(0, 0,
				GridBagConstraints.NORTHEAST, 5, 5, 0, 5,
				0, 0);
		general.add(jLabelName, gridBagConstraints);

		gridBagConstraints = UtilComponent.componentAlignment(1, 0,
				GridBagConstraints.NORTHWEST, 5, 25, 0, 0,
				1,
				0);
		general.add(jTextFieldName, gridBagConstraints);

		gridBagConstraints = UtilComponent.componentAlignment(0, 1,
				GridBagConstraints.NORTHWEST, 5, 5, 0, 0,
				0, 0);
		general.add(labelDescription, gridBagConstraints);

		gridBagConstraints = UtilComponent.componentAlignment(1, 1,
				GridBagConstraints.NORTHWEST, 5, 25, 0, 0,
				1,
				0);
		general.add(textFieldDescription, gridBagConstraints);

		//
		// CENTER PANEL
		//
		panelType = new ProEdPanel();
		panelType.setBorder(BorderFactory
				.createTitledBorder(PropertiesManager
						.getProperty(this.getAction()
								+ "." + CSTE_GENERAL + "." + fields[1] + ".Text"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		panelTypeChoice = new ProEdPanel();
		panelTypeChoice.setLayout(new GridBagLayout());

		jComboBoxType = new ProEdJComboBox(Datafield.Type.values());
		jComboBoxType.addItemListener(new ItemListener() {
			/**
			 * Listener on the Comboboxtype
			 */
			public void itemStateChanged(final ItemEvent event) {
				Datafield.Type type = (Datafield.Type) jComboBoxType.getSelectedItem();
				switch (type) {
					case BOOLEAN:
						panelType.removeAll();
						panelType.revalidate();
						panelType.add(panelTypeChoice, BorderLayout.NORTH);
						panelType.add(createPanelBooleanType(), BorderLayout.SOUTH);
						panelType.repaint();
						break;

					case STRING:
					case INTEGER:
					case FLOAT:
						panelType.removeAll();
						panelType.revalidate();
						panelType.add(panelTypeChoice, BorderLayout.NORTH);
						panelType.add(createPanelBasicNonBooleanType(), BorderLayout.SOUTH);
						panelType.repaint();
						break;

					case DATETIME:
						panelType.removeAll();
						panelType.revalidate();
						panelType.add(panelTypeChoice, BorderLayout.NORTH);
						panelType.add(createPanelDateTimeType(), BorderLayout.SOUTH);
						panelType.repaint();
						break;

					case ENUM:
						panelType.removeAll();
						panelType.revalidate();
						panelType.add(panelTypeChoice, BorderLayout.NORTH);
						panelType.add(createPanelEnum(null), BorderLayout.CENTER);
						panelType.revalidate();
						break;

					default:
						Misc.unreachableStatement("Unknown Datafield Type: " + type); //$NON-NLS-1$
				}

			}
		});
		// The type can be changed only while creating; an existing datafield keeps its type.
		jComboBoxType.setEnabled(isNew);

		panelType.setLayout(new BorderLayout());
		// Selecting STRING fires the item listener, which already fills panelType; the add on the
		// next line then puts a second basic-type panel into the SOUTH slot and takes over
		// jComponentInitValue again, so the text field read later is the one built here.
		jComboBoxType.setSelectedItem(Datafield.Type.STRING);
		panelType.add(createPanelBasicNonBooleanType(), BorderLayout.SOUTH);

		GridBagConstraints gridBagConstraint = UtilComponent.componentAlignment(0, 0,
				GridBagConstraints.NORTHWEST, 5, 5, 10, 0,
				1, 0);
		panelTypeChoice.add(jComboBoxType, gridBagConstraint);

		panelType.add(panelTypeChoice, BorderLayout.NORTH);

		gridBagConstraints = UtilComponent.componentAlignment(0, 3,
				GridBagConstraints.NORTHWEST, 10, 5, 5, 0,
				1, 1);
		gridBagConstraints.gridwidth = 2;
		general.add(panelType, gridBagConstraints);

		ProEdJScrollPane jScrollPaneGeneral = new ProEdJScrollPane(general);
		jScrollPaneGeneral.setBorder(BorderFactory.createEmptyBorder());
		return jScrollPaneGeneral;
	}

	///////////////////////////////////////////////////
	///////////////////////////////////////////////////
	/**
	 * Creates a panel with a date-time chooser
	 * @return the panel
	 */
	protected Component createPanelDateTimeType() {
		//
		// CENTER PANEL
		//

		// clear previous panel!
		jComponentInitValue.removeAll();

		// The old widget is emptied before it is replaced, since the new chooser takes its place
		// in the init value panel.
		jComponentInitValue = new ProEdDateTimeChooser();
		ProEdPanel panelInitValuePropagation = null;

		panelInitValuePropagation = createInitValuePanel();
		// The panel is enabled only for properties, then the value widget alone is enabled again,
		// so a plain datafield keeps its label disabled while the value stays editable.
		UtilComponent.recursiveEnabled(panelInitValuePropagation, isProperty,
				true);
		jComponentInitValue.setEnabled(true);

		return panelInitValuePropagation;
	}

	/**
	 * Creates a panel with a boolean
	 * @return the panel
	 */
	protected Component createPanelBooleanType() {
		//
		// CENTER PANEL
		//
		jComponentInitValue = new ProEdJComboBox(new Object[] { Boolean.TRUE,
				Boolean.FALSE }, true);
		ProEdPanel panelInitValuePropagation = null;

		panelInitValuePropagation = createInitValuePanel();
		UtilComponent.recursiveEnabled(panelInitValuePropagation, isProperty,
				true);
		jComponentInitValue.setEnabled(true);

		return panelInitValuePropagation;
	}

	/**
	 * Creates the enumeration values panel
	 *
	 * @param data
	 *            enumeration values
	 * @return enumeration values panel
	 */
	private ProEdPanel createPanelEnum(final String[] data) {

		ProEdPanel panelTypeEnum = new ProEdPanel();

		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap(5);
		borderLayout.setVgap(5);

		panelTypeEnum.setLayout(borderLayout);

		ProEdJListModel model;
		if (data != null) {
			model = new ProEdJListModel(data);
			// dat is filled with the values plus an empty entry but is never used; the combo
			// receives data itself, so in edit mode the init value choices hold no empty entry.
			String[] dat = new String[data.length + 1];
			System.arraycopy(data, 0, dat, 0, data.length);
			dat[data.length] = EMPTY_VALUE;
			jComponentInitValue = new ProEdJComboBox(data);
		}
		else {
			// The list model copies the Vector while it is empty, so on a new enum the list starts
			// empty and only the init value combo holds the empty choice.
			Vector dat = new Vector();
			model = new ProEdJListModel(dat);
			dat.add(EMPTY_VALUE);
			jComponentInitValue = new ProEdJComboBox(dat);
		}

		listEnumValues = new ProEdJList(model);
		jScrollPane = new ProEdJScrollPane(listEnumValues);

		panelTypeEnum.add(jScrollPane, BorderLayout.CENTER);

		ProEdPanel panelButtons = new ProEdPanel();
		panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
		panelButtons.setBackground(new Utils().getColor());

		Buttons myButtons = new Buttons();

		JButton buttonNew = myButtons.createButtonAdd();
		buttonNew.addActionListener(new ActionListener() {
			/**
			 * Opens a datafield enumeration value editor
			 */
			public void actionPerformed(final ActionEvent evt) {
				DatafieldEnumValueDialog devd = new DatafieldEnumValueDialog(
						owner, true);
				// 2: new enumeration value
				devd.getButtonValidate().addActionListener(
						new DatafieldEnumValueAction(DatafieldDialog.this, devd,
								listEnumValues,
								2));
				devd.setVisible(true);
			}

		});

		buttonEdit = myButtons.createButtonEdit();

		buttonDelete = myButtons.createButtonDelete();

		panelButtons.add(buttonNew);
		panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));
		panelButtons.add(buttonEdit);
		buttonEdit.addActionListener(new ActionListener() {
			/**
			 * Opens a datafield enumeration value editor
			 */
			public void actionPerformed(final ActionEvent evt) {
				if (listEnumValues.getSelectedValue() != null) {
					DatafieldEnumValueDialog devd = new DatafieldEnumValueDialog(
							owner, false, listEnumValues.getSelectedValue());
					// 1: edit enumeration value
					devd.getButtonValidate().addActionListener(
							new DatafieldEnumValueAction(DatafieldDialog.this, devd,
									listEnumValues,
									1));
					devd.setVisible(true);
				}
			}

		});

		panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));
		panelButtons.add(buttonDelete);
		// 0: delete enumeration value
		buttonDelete.addActionListener(new DatafieldEnumValueAction(this,
				listEnumValues, 0));

		panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));

		panelTypeEnum.add(panelButtons, BorderLayout.EAST);

		ProEdPanel panelInitValue = createInitValuePanel();

		panelTypeEnum.add(panelInitValue, BorderLayout.SOUTH);

		// A new datafield has no values yet, so edit and delete start disabled; the list listener
		// below turns them on once a value is added.
		if (isNew) {
			buttonDelete.setEnabled(false);
			buttonEdit.setEnabled(false);
		} else {
			// edit mode
			if (this.datafield.getEnumerationValues() == null
					|| this.datafield.getEnumerationValues().length == 0) {
				// no enumeration values
				buttonDelete.setEnabled(false);
				buttonEdit.setEnabled(false);					
			} else {
				buttonDelete.setEnabled(true);
				buttonEdit.setEnabled(true);					
			}

		}

		listEnumValues.getModel()
		.addListDataListener(new ListDataListener() {
			/**
			 * Listener on the list
			 */
			public void contentsChanged(final ListDataEvent event) {
				// do nothing
			}

			public void intervalAdded(final ListDataEvent event) {
				buttonDelete.setEnabled(true);
				buttonEdit.setEnabled(true);
			}

			public void intervalRemoved(final ListDataEvent event) {
				// Buttons are disabled only when the last value is removed; removing any other
				// value leaves them as they are.
				if (listEnumValues.getModel().getSize() == 0) {
					buttonDelete.setEnabled(false);
					buttonEdit.setEnabled(false);
				}
			}

		});

		return panelTypeEnum;
	}

	/**
	 * Creates the initial value panel
	 *
	 * @return panel
	 */
	private ProEdPanel createInitValuePanel() {
		ProEdPanel panelInitValue = new ProEdPanel();

		try {

			panelInitValue.setLayout(new GridBagLayout());

			GridBagConstraints gridBagConstraints = null;

			gridBagConstraints = UtilComponent.componentAlignment(0, 0,
					GridBagConstraints.NORTHEAST, 5, 5, 0, 5,
					0, 0);
			panelInitValue.add(jLabelInitValue, gridBagConstraints);

			gridBagConstraints = UtilComponent.componentAlignment(1, 0,
					GridBagConstraints.NORTHWEST, 5, 25, 0, 0,
					1,
					0);

			panelInitValue.add(jComponentInitValue, gridBagConstraints);
		} catch (RuntimeException e) {
			// A failure in the layout is logged and the panel is still returned, possibly missing
			// its value widget.
			Trace.error(DatafieldDialog.class, "createInitValuePanel()", e); //$NON-NLS-1$
		}
		return panelInitValue;
	}

	/**
	 * Creates a panel for the supposed basic types
	 *
	 * @return panel for the supposed basic types
	 */
	private ProEdPanel createPanelBasicNonBooleanType() {
		//
		// CENTER PANEL
		//
		jComponentInitValue = new ProEdTextField(false, jLabelInitValue.getText());
		ProEdPanel panelInitValuePropagation = null;

		panelInitValuePropagation = createInitValuePanel();
		UtilComponent.recursiveEnabled(panelInitValuePropagation, isProperty,
				true);
		jComponentInitValue.setEnabled(true);

		return panelInitValuePropagation;
	}

	//*************************************************************
	//**************** Get attributes of the DatafieldDialog ******
	//*************************************************************

	/**
	 * Gets the name of the datafield
	 *
	 * @return name of the datafield
	 */
	@Override
	public String getName() {
		return jTextFieldName.getText();
	}

	/**
	 * Gets the type of datafield
	 *
	 * @return the datafield type
	 */
	public Datafield.Type getDatafieldType() {
		return (Datafield.Type) jComboBoxType.getSelectedItem();
	}

	/**
	 * Gets the initial value of datafield
	 *
	 * @return String initial value of datafield
	 */
	public String getInitValue() {

		// A combo with no selection yields an empty string rather than null, which checkFields
		// treats as missing.
		if ((jComponentInitValue instanceof ProEdJComboBox)
				&& (((ProEdJComboBox) jComponentInitValue).getSelectedItem() == null)) {
			return EMPTY_VALUE;
		}

		if (jComponentInitValue instanceof ProEdTextField) {
			return ((ProEdTextField) jComponentInitValue).getText();
		}
		if (jComponentInitValue instanceof ProEdJComboBox) {
			if (!((ProEdJComboBox) jComponentInitValue).getSelectedItem().equals(
					EMPTY_VALUE)) {
				return ((ProEdJComboBox) jComponentInitValue).getSelectedItem()
				.toString();
			} else {
				// Choosing the empty entry returns null, which checkCorrectInitialValue accepts as
				// valid and checkFields rejects for ENUM.
				return null;
			}
		}
		if (jComponentInitValue instanceof ProEdDateTimeChooser) {
			return ((ProEdDateTimeChooser) jComponentInitValue).getAll();
		}
		// Any other widget type is treated as unreachable, since jComponentInitValue is only ever
		// built as a text field, a combo or a date-time chooser.
		Misc.unreachableStatement("Unknown component type for initValue: " //$NON-NLS-1$
				+ jComponentInitValue);
		return null;
	}

	/**
	 * Returns the JComponent initialValue
	 *
	 * @return JComponent initialValue
	 */
	public JComponent getJComponentInitValue() {

		return jComponentInitValue;
	}

	/**
	 * Gets the list of enumeration values of the datafield, unless the first
	 * or the fourth type of the type list is selected
	 *
	 * @return list of enumeration values
	 */
	public ProEdJList getListEnumValues() {
		// Items 0 and 3 are compared by identity with the combo entries, so this depends on the
		// declared order of Datafield.Type values; reordering that enum changes which types return
		// null here.
		if ((jComboBoxType.getSelectedItem() == jComboBoxType.getItemAt(0))
				|| jComboBoxType.getSelectedItem() == jComboBoxType.getItemAt(3)) {
			return null;
		}

		return listEnumValues;
	}

	/**
	 * Gets the selected EnumValue
	 *
	 * @return String selected EnumValue
	 */
	public String getSelectedEnumValue() {
		ProEdJList values = getListEnumValues();
		if (values != null) {
			return (String) values.getSelectedValue();
		} else {
			return null;
		}
	}

	/**
	 * Define a new enumeration values list
	 *
	 * @param listEnumValues New enumeration values
	 */
	public void setListEnumValues(final String[] listEnumValues) {
		// The shown list gets the new model, so its buttons act on the new values. Without an
		// enumeration panel there is no list yet, and one is made.
		if (this.listEnumValues != null) {
			this.listEnumValues.setModel(new ProEdJListModel(listEnumValues));
		} else {
			this.listEnumValues = new ProEdJList(new ProEdJListModel(
					listEnumValues));
		}
	}

	/**
	 * Gets the description of the datafield
	 *
	 * @return String the description of the datafield
	 */
	public String getDescription() {
		// A description made only of whitespace is returned as null, not stored.
		if (textFieldDescription.getText() != null
				&& !textFieldDescription.getText().trim()
				.equals(EMPTY_VALUE)) {
			return textFieldDescription.getText();
		} else {
			return null;
		}
	}

	////////////////////////////////////////////////////////////////
	// ////////////// Define datafield attributs /////////////////
	// ////////////////////////////////////////////////////////////

	/**
	 * Defines the name of the datafield
	 *
	 * @param name New name
	 */
	@Override
	public void setName(final String name) {
		this.jTextFieldName.setText(name);
	}

	/**
	 * Defines a new type
	 *
	 * @param type New type
	 */
	public void setType(final Datafield.Type type) {
		this.jComboBoxType.setSelectedItem(type);
	}

	/**
	 * Defines a new initValue
	 *
	 * @param initValue New initValue
	 */
	public void setInitValue(final String initValue) {
		try {
			if (jComponentInitValue instanceof ProEdJComboBox) {
				((ProEdJComboBox) jComponentInitValue)
				.setSelectedItem(initValue);
			} else if (jComponentInitValue instanceof ProEdTextField) {
				((ProEdTextField) jComponentInitValue).setText(initValue);
			} else if (jComponentInitValue instanceof ProEdDateTimeChooser) {
				((ProEdDateTimeChooser) jComponentInitValue).setAll(initValue);
			} else {
				Misc.unreachableStatement("Unknown component: " //$NON-NLS-1$
						+ jComponentInitValue);
			}
		} catch (RuntimeException e) {
			Trace.error(DatafieldDialog.class, "setInitValue()", e); //$NON-NLS-1$
		}
	}

	////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////

	/**
	 * Defines a new description
	 *
	 * @param description New description
	 */
	public void setDescription(final String description) {
		this.textFieldDescription.setText(description);
	}

	/**
	 * Checks if datafield full name contains no spaces
	 *
	 * @return true if no spaces false otherwise
	 */
	public boolean checkNoSpace() {
		// Only the space character is checked; tabs and other whitespace are allowed.
		if (jTextFieldName.getText().indexOf(' ') == -1) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if datafield full name contains no AND operator
	 *
	 * @return true if no AND operator false otherwise
	 */
	public boolean checkNoAndOperator() {
		if (jTextFieldName.getText().indexOf("&&") == -1) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Checks if datafield full name contains no OR operator
	 *
	 * @return true if no OR operator false otherwise
	 */
	public boolean checkNoOrOperator() {
		if (jTextFieldName.getText().indexOf("||") == -1) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Checks if Name and initValue fields are not empty
	 */
	public boolean checkFields() {
		if (jTextFieldName.isDuty()) {
			if ((jTextFieldName.getText() == null)
					|| (jTextFieldName.getText().length() == 0)) {
				return false;
			}
		}
		if (getDatafieldType().equals(Datafield.Type.ENUM)) {
			if (this.listEnumValues.getModel().getSize() == 0) {
				return false;
			}

			String initValue = this.getInitValue();

			// An ENUM datafield needs both at least one value and a non-empty initial value; other
			// types need neither.
			if ((initValue == null) || (initValue.length() <= 0)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gets the first missing field
	 *
	 * @return the first missing field
	 */
	public String firstMissingField() {
		// The order of these checks follows checkFields, so the first failing rule there names the
		// field reported here.
		if ((this.jTextFieldName.isDuty())
				&& (this.jTextFieldName.getText().equals(EMPTY_VALUE))) {
			return this.jTextFieldName.getName();
		}

		if (getDatafieldType().equals(Datafield.Type.ENUM)) {
			if (this.listEnumValues.getModel().getSize() == 0) {
				return PropertiesManager.getProperty("EnumValueERROR");
			}
			// Reaching this line for ENUM means the list is not empty, so the missing field can
			// only be the initial value.
			return PropertiesManager.getProperty("EnumInitValueERROR");
		}
		Misc.unreachableStatement("Can't find the missing field"); //$NON-NLS-1$

		return null;
	}

	/**
	 * Main for test
	 *
	 * @param args
	 */
	public static void main(final String[] args) {
		new DatafieldDialog(true, null).setVisible(true);
	}

	/**
	 * Restores the default cursor and the cursor tool, then cancels
	 */
	@Override
	public void actionCancel() {
		// The cursor and toolbar tool are reset before the parent closes the dialog, so the editor
		// leaves creation mode.
		owner.setCursor(ProEdCursor.getDefaultCursor());
		owner.getUIControls().setSelectedToolbarItem("Cursor", true); //$NON-NLS-1$
		super.actionCancel();

	}

	////////////////////////////////////
	// Public
	////////////////////////////////////

	/**
	 * Sets the data
	 *
	 * @param object
	 *            contains the data
	 */
	public void setData(final Object object) {
		Datafield data = null;

		// A Property is unwrapped to its Datafield, and a Datafield is taken as is; anything else,
		// including null, leaves the dialog untouched.
		if (object instanceof Property && object != null) {
			Property currentProperty = (Property) object;
			data = currentProperty.getDatafield();
		}

		if (object instanceof Datafield && object != null) {
			data = (Datafield) object;
		}

		if (data == null) {
			return;
		}

		this.datafield = data;

		setName(data.getName());
		setType(data.getType());

		panelType.removeAll();
		panelType.add(panelTypeChoice,
				BorderLayout.NORTH);

		Datafield.Type type = data.getType();
		switch (type) {
			case BOOLEAN:
				panelType.add(createPanelBooleanType(), BorderLayout.SOUTH);
				break;
			case DATETIME:
				panelType.add(createPanelDateTimeType(), BorderLayout.SOUTH);
				break;
			// ENUM goes into the CENTER slot while every other type goes into SOUTH, because the
			// enum panel holds a growing list plus buttons and needs the spare height.
			case ENUM:
				// createPanelEnum reads this.datafield in edit mode to decide the button state, so
				// the assignment of datafield above must stay before this call.
				panelType.add(createPanelEnum(data.getEnumerationValues()), BorderLayout.CENTER);
				break;
			case FLOAT:
			case STRING:
			case INTEGER:
				panelType.add(createPanelBasicNonBooleanType(), BorderLayout.SOUTH);
				break;
			default:
				Misc.unreachableStatement("Unknown Datafield Type: " //$NON-NLS-1$
						+ type);
		}

		// The init value is set only after the type panel is rebuilt, because each create method
		// replaces jComponentInitValue; setting it earlier would write into a widget that is then
		// discarded.
		setInitValue(data.getInitialValue());

		String description = data.getDescription();
		// An empty description is skipped, so the field keeps whatever text it held before.
		if (description != null && !description.equals(EMPTY_VALUE)) {
			setDescription(description);
		}
	}

	/**
	 * Adds a new enumeration value in the list
	 *
	 * @param newValue new enumeration value
	 */
	public void addNewEnumerationValue(String newValue) {
		try {
			((ProEdJListModel) listEnumValues.getModel()).addElement(newValue);
			((ProEdJComboBox) jComponentInitValue).addItem(newValue);
			listEnumValues.updateUI();
		} catch (RuntimeException e) {
			Trace.error(getClass(), "addNewEnumerationValue(newValue)", e); //$NON-NLS-1$
		}
	}

	/**
	 * Edits the selected enumeration value
	 *
	 * @param newValue Edited value
	 */
	public void editEnumerationValue(String newValue) {
		try {
			Object eltSelected = listEnumValues.getSelectedValue();
			((ProEdJListModel) listEnumValues.getModel()).setElementAt(newValue,
					listEnumValues.getSelectedIndex());
			((ProEdJComboBox) jComponentInitValue).removeItem(eltSelected);
			((ProEdJComboBox) jComponentInitValue).addItem(newValue);
			listEnumValues.updateUI();
		} catch (RuntimeException e) {
			Trace.error(getClass(), "editEnumerationValue(newValue)", e); //$NON-NLS-1$
		}
	}

	/**
	 * Delete the selected enumeration value
	 */
	public void deleteEnumerationValueValue() {
		try {
			((ProEdJComboBox) jComponentInitValue).removeItem(listEnumValues
					.getSelectedValue());
			((ProEdJListModel) listEnumValues.getModel())
			.removeElement(listEnumValues.getSelectedValue());
			listEnumValues.updateUI();
		} catch (RuntimeException e) {
			Trace.error(getClass(), "deleteEnumerationValueValue()", e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Checks that the initial value entered is correct wrt the type of the
	 * datafield.
	 * 
	 * @return if the initial value is correct
	 */
	public boolean checkCorrectInitialValue() {
		// A null value, meaning nothing was chosen, counts as correct; other values are checked
		// against the selected type.
		String s = getInitValue();
		if (s == null) {
			return true;
		}
		return Datafield.Type.validateHumanForm(s, getDatafieldType());
	}
}
