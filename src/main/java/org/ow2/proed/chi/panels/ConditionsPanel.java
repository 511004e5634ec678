package org.ow2.proed.chi.panels;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDateTimeChooser;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * class ConditionsPanel.
 * <p>
 * Used to create the conditions panel for transitions.
 * </p>
 */
@SuppressWarnings("all") public class ConditionsPanel extends ProEdPanel {
	private static final long serialVersionUID = 8984589881529341660L;

	/**
	 * Marks a cleared cell. Code in this class compares against it both by identity and with
	 * equals.
	 */
	public static final String NULL_ELEMENT = " ";

	private static final String CST_CONDITIONS = "Conditions";

	public static final int OPERATOR_COLUMN = 0;
	public static final int OPEN_BRACE_COLUMN = 1;
	public static final int DATAFIELD_COLUMN = 2;
	public static final int COMPARATOR_COLUMN = 3;
	public static final int VALUE_COLUMN = 4;
	public static final int CLOSE_BRACE_COLUMN = 5;

	/** This enum represents the different logical operators. */
	private static enum Operator {
		NONE,
		AND,
		OR;

		@Override public String toString() {
			// The label is localized by enum name. A missing key is logged and shown as an empty
			// string.
			String result = PropertiesManager.getProperty(name());
			if (result == null) {
				Trace.warning(this.getClass(), "toString", "Can't find property for key: " + name());
				result = "";
			}
			return result;
		}
	}

	/** The different possibilities to check the conditions panel's entries. */
	public static enum Reason {
		BracketMismatch,
		Other,
		Ok,
		MissingLogicalOperator,
		IllegalValue
	}

	/**
	 * This map associates a type to the comparators valid to compare values of this type.
	 * 
	 * <p>
	 * For instance, the {@link Datafield.Type#STRING} type gets associated with all the available {@link Transition.Comparator comparators}
	 * since any of them can be used to compare to strings.
	 * </p>
	 * 
	 * <p>
	 * However, types such as boolean or enum can't validly be compared using any comparator; they only get equality and inequality.
	 * </p>
	 */
	public static final Map<Datafield.Type, Transition.Comparator[]> validComparators = new HashMap<Datafield.Type, Transition.Comparator[]>();

	private final MainFrame owner;

	private ProEdJTable tableConditions;

	protected JComboBox listOfDatafields;
	protected JComboBox listOfOperator;
	protected List<String> listOfValues;

	private final ProcessActivity activitySource;

	private ProEdJComboBox[] comboBoxes = new ProEdJComboBox[10];

	/* Setup: builds the validComparators map. */
	static {
		/* Allowing these operators only. */
		Transition.Comparator[] small = new Transition.Comparator[]{Transition.Comparator.EQUAL, Transition.Comparator.NOT_EQUAL};

		/* Using all operators. */
		Transition.Comparator[] large = Transition.Comparator.values();

		// Every Datafield.Type used by the editors must have an entry, or the comparator editor
		// would iterate a null array.
		validComparators.put(Datafield.Type.STRING, large);
		validComparators.put(Datafield.Type.FLOAT, large);
		validComparators.put(Datafield.Type.INTEGER, large);
		validComparators.put(Datafield.Type.BOOLEAN, small);
		validComparators.put(Datafield.Type.DATETIME, large);
		validComparators.put(Datafield.Type.ENUM, small);
	}

	/**
	 * Creates the conditions panel for the given main frame and source activity.
	 */
	public ConditionsPanel(MainFrame owner, int type, final ProcessActivity activitySource) {
		this.owner = owner;
		this.activitySource = activitySource;

		try {
			this.setLayout(new GridBagLayout());
			// The Conditions.Field property must list at least four space-separated keys. They
			// name the operator, datafield, comparator and value headers in that order, and the
			// brace headers are fixed.
			String[] fields = Utils.tokenize(PropertiesManager.getProperty(CST_CONDITIONS
					+ ".Field"), " ");
			String[] headers = new String[] {
					PropertiesManager.getProperty(CST_CONDITIONS + "." + fields[0] + ".Text"),
					"(",
					PropertiesManager.getProperty(CST_CONDITIONS + "." + fields[1] + ".Text"),
					PropertiesManager.getProperty(CST_CONDITIONS + "." + fields[2] + ".Text"),
					PropertiesManager.getProperty(CST_CONDITIONS + "." + fields[3] + ".Text"),
					")"
			};

			// The table always has ten rows and six columns. checkExpression and setExpression
			// assume no more than ten rows.
			Object[][] data = new Object[10][6];

			ProEdTableModel conditionsModel = new ProEdTableModel(headers, data, true);
			tableConditions = new ProEdJTable(conditionsModel);

			int defaultRowHeight = this.tableConditions.getRowHeight();
			this.tableConditions.setRowHeight(defaultRowHeight + 5); /* Add a small space between the lines. */

			/* Initializing the operator column. */

			TableColumn col = tableConditions.getColumnModel().getColumn(OPERATOR_COLUMN);
			col.setCellEditor(new DefaultCellEditor(new ProEdJComboBox()) {
				private static final long serialVersionUID = -2990313054542194271L;

				@Override public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
					ProEdJComboBox cb = (ProEdJComboBox) editorComponent;
					cb.removeAllItems();
					try {
						// Row 0 gets no operator choices and a disabled box, because the first
						// condition has nothing to join to.
						if (row != 0) {
							for (Operator operator : Operator.values()) {
								cb.addItem(operator);
								cb.setEnabled(true);
							}
						} else {
							cb.setEnabled(false);
							cb.setEditable(false);
						}
					} catch (Exception e) {
						Trace.error(this.getClass(), "getTableCellEditorComponent()", e);
					}
					return editorComponent;
				}

			});

			col.setCellRenderer(new DefaultTableCellRenderer());

			/* Initializing the open brace column. */

			col = tableConditions.getColumnModel().getColumn(OPEN_BRACE_COLUMN);
			col.setCellEditor(new DefaultCellEditor(new ProEdJComboBox()) {
				private static final long serialVersionUID = 5083365070763949908L;

				@Override public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
					ProEdJComboBox cb = (ProEdJComboBox) editorComponent;
					cb.removeAllItems();
					try {
						for (String element : new String[]{"", "(", "((", "(((", "((((", "((((("}) {
							cb.addItem(element);
						}
					} catch (Exception e) {
						Trace.error(this.getClass(), "getTableCellEditorComponent()", e);
					}
					return editorComponent;
				}

			});

			col.setCellRenderer(new DefaultTableCellRenderer());

			/* Initializing the datafield column. */
			List<String> properties = new ArrayList<String>();

			properties.addAll(owner.getWorkflowConcerned().getDatafieldsOfProject());
			properties.addAll(activitySource.getAllProperties());
			// A blank entry lets the user clear a row. The model listener then blanks the row's
			// other cells.
			properties.add(NULL_ELEMENT);

			col = tableConditions.getColumnModel().getColumn(DATAFIELD_COLUMN);
			col.setCellEditor(new DefaultCellEditor(new ProEdJComboBox(properties.toArray())));
			col.setCellRenderer(new DefaultTableCellRenderer());

			/* Initializing the comparator column. */

			col = tableConditions.getColumnModel().getColumn(COMPARATOR_COLUMN);
			JComboBox comboBox = new ProEdJComboBox();
			comboBox.setRenderer(new ProEdRenderer());
			col.setCellEditor(new DefaultCellEditor(comboBox) {
				private static final long serialVersionUID = -7164697670617437526L;

				@Override public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
					ProEdJComboBox cb = (ProEdJComboBox) editorComponent;
					cb.removeAllItems();
					try {
						/* Sets the list of comparators according to the referenced datafield type. */
						Object o = tableConditions.getValueAt(row, DATAFIELD_COLUMN);

						if (row > -1) {
							// Identity comparison works here because the blank entry of the
							// datafield list is NULL_ELEMENT itself.
							if (!(o == null || o == NULL_ELEMENT)) {
								Datafield datafield = null;

								if (o instanceof Datafield) datafield = (Datafield) o;
								else if (o instanceof Property) datafield = ((Property) o).getDatafield();
								else Misc.unreachableStatement("Unknown object: " + Misc.deepToString(o));

								// Boolean and enum fields get only EQUAL and NOT_EQUAL. All other
								// types get every comparator.
								Transition.Comparator[] comparators = validComparators.get(datafield.getType());

								for (Transition.Comparator comparator : comparators) {
									cb.addItem(comparator);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Trace.error(this.getClass(), "getTableCellEditorComponent()", e);
					}

					return editorComponent;
				}

			});

			col.setCellRenderer(new ProEdRenderer());

			/* Initializing the value column. */

			listOfValues = new ArrayList<String>();
			col = tableConditions.getColumnModel().getColumn(VALUE_COLUMN);

			col.setCellEditor(new DatafieldValueEditor());
			col.setCellRenderer(new DefaultTableCellRenderer());

			/* Initializing the close brace column. */

			col = tableConditions.getColumnModel().getColumn(CLOSE_BRACE_COLUMN);
			col.setCellEditor(new DefaultCellEditor(new ProEdJComboBox()) {
				private static final long serialVersionUID = -8042708536023514189L;

				@Override public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
					ProEdJComboBox cb = (ProEdJComboBox) editorComponent;
					cb.removeAllItems();
					try {
						for (String element : new String[]{"", ")", "))", ")))", "))))", ")))))"}) {
							cb.addItem(element);
						}
					} catch (Exception e) {
						Trace.error(this.getClass(), "getTableCellEditorComponent()", e);
					}
					return editorComponent;
				}

			});

			col.setCellRenderer(new DefaultTableCellRenderer());

			tableConditions.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent event) {
					// Only a datafield change is handled here. The setValueAt calls below target
					// other columns, so the events they fire do not reenter this branch.
					if (event.getColumn() == DATAFIELD_COLUMN) {
						if (tableConditions.getSelectedRow() > -1) {

							int row = tableConditions.getSelectedRow();

							Object o = tableConditions.getValueAt(row, DATAFIELD_COLUMN);

							if (o == null || o.equals(NULL_ELEMENT)) {
								tableConditions.setValueAt(NULL_ELEMENT, row, OPERATOR_COLUMN);
								tableConditions.setValueAt(NULL_ELEMENT, row, OPEN_BRACE_COLUMN);
								tableConditions.setValueAt(NULL_ELEMENT, row, COMPARATOR_COLUMN);
								tableConditions.setValueAt(NULL_ELEMENT, row, VALUE_COLUMN);
								tableConditions.setValueAt(NULL_ELEMENT, row, CLOSE_BRACE_COLUMN);
							} else {
								// Asking the value editor for its component with the selected row
								// also sets the editor's type field, and gives the default value
								// to copy into the cell.
								Component component = tableConditions.getCellEditor(row, VALUE_COLUMN).getTableCellEditorComponent(tableConditions, null, false, tableConditions.getSelectedRow(), VALUE_COLUMN);

								// The value editor returns null when the row has no datafield.
								if (component == null) return;

								TableModel model = tableConditions.getModel();
								if (component instanceof ProEdJComboBox) {
									ProEdJComboBox comboBox = (ProEdJComboBox) component;
									model.setValueAt(comboBox.getSelectedItem(), row, VALUE_COLUMN);
									// EQUAL is in both the small and the large comparator set, so
									// it is valid for every datafield type.
									model.setValueAt(Transition.Comparator.EQUAL, row, COMPARATOR_COLUMN);
								} else if (component instanceof ProEdDateTimeChooser) {
									ProEdDateTimeChooser dateTimeChooser = (ProEdDateTimeChooser) component;
									model.setValueAt(dateTimeChooser.getAll(), row, VALUE_COLUMN);
									model.setValueAt(Transition.Comparator.EQUAL, row, COMPARATOR_COLUMN);
								} else Misc.unreachableStatement("Unknown component type: " + component);
							}
						}
					}
				}
			});

			ProEdJScrollPane scrollPane = new ProEdJScrollPane(this.tableConditions);
			scrollPane.getViewport().setBackground(new Utils().getColor());
			GridBagConstraints gbc = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 1, 1);
			this.add(scrollPane, gbc);

		} catch (Exception e) {
			Trace.error(this.getClass(), "ConditionsPanel()", e);
		}
	}

	/**
	 * This method gets the expression of the condition.
	 */
	public String getExpression() {
		return Transition.constructCondition(tableConditions);
	}

	/**
	 * This method sets the expression of the condition.
	 */
	public void setExpression(String expression) {
		try {
			if (expression == null) return;
			// The expression "true" leaves the table empty.
			if (expression.equals(Transition.NO_CONDITION)) return;

			WorkflowProcess workflow = owner.getWorkflowConcerned();

			// Each "&&" and "||" separates tokens, so each token is one bracketed attribute/value pair
			// and maps to the next table row; a single '&' or '|' stays in its value.
			String[] tokens = expression.split("&&|\\|\\|");
			char[] chars = new char[expression.length()];
			Vector<String> operators = new Vector<String>();

			expression.getChars(0, expression.length(), chars, 0);

			// Counts the "&&" and "||" pairs in order so the nth operator can go on row n; the
			// first condition row never carries one.
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == '&' && chars[i + 1] == '&') {
					operators.add("&&");
					i++;
				} else if (chars[i] == '|' && chars[i + 1] == '|') {
					operators.add("||");
					i++;
				}
			}

			// Operators start on row 1 because row 0 holds the first condition, whose operator
			// editor is disabled and empty.
			int j = 1;

			for (Object op : operators) {
				if (op.equals("&&")) tableConditions.setValueAt(PropertiesManager.getProperty("AND"), j, OPERATOR_COLUMN);
				else if (op.equals("||")) tableConditions.setValueAt(PropertiesManager.getProperty("OR"), j, OPERATOR_COLUMN);

				j++;
			}

			int row_att_value = 0;

			/* While there are attribute/value pairs in the string. */
			for (String tokenString : tokens) {

				while (tokenString.startsWith(" ")) {
					tokenString = tokenString.substring(1, tokenString.length());
				}

				String openBrackets = "";

				// Leading '(' characters go to the open brace column. The rest of the token is the
				// attribute/value pair.
				if (tokenString.charAt(0) == '(') {
					for (int i = 0; tokenString.charAt(i) == '('; i++) {
						openBrackets = openBrackets.concat("(");
					}
				}

				tokenString = tokenString.substring(openBrackets.length());

				tableConditions.setValueAt(openBrackets, row_att_value, OPEN_BRACE_COLUMN);

				String att_value = "";

				String closeBrackets = "";

				while (tokenString.endsWith(" ")) {
					tokenString = tokenString.substring(0, tokenString.length() - 1);
				}

				// Trailing ')' characters are counted from the right up to the value, so a ')' after
				// a quoted value's closing quote is a bracket, and a ')' inside the quotes stays in
				// the value. A token that is just ")" yields one bracket.
				if (tokenString.endsWith(")")) {
					int i = tokenString.length() - 1;
					if (i == 0 && tokenString.charAt(i) == ')') {
						closeBrackets = closeBrackets.concat(")");
					} else {
						for (; i > 0 && tokenString.charAt(i) == ')'; i--) {
							closeBrackets = closeBrackets.concat(")");
						}
					}
				}

				att_value = tokenString.substring(0, tokenString.length() - closeBrackets.length());

				if (closeBrackets.length() > 0) {
					tableConditions.setValueAt(closeBrackets, row_att_value, CLOSE_BRACE_COLUMN);
				}

				// A token made only of brackets fills just the brace columns of its row.
				if (att_value.length() != 0) {
					tableConditions.setValueAt(Transition.determineComparator(att_value), row_att_value, COMPARATOR_COLUMN);

					Datafield datafieldConcerned = workflow.getDatafieldByName(Transition.determineField(att_value));
					Property propertyConcerned = null;

					// An activity property is stored as the Property from the source activity when
					// one exists, so the cell matches the Property entries offered in the
					// datafield combo box.
					if (datafieldConcerned.isPropertyActivity()) {
						propertyConcerned = activitySource.getProperty(datafieldConcerned);
					}

					if (propertyConcerned != null) {
						tableConditions.setValueAt(propertyConcerned, row_att_value, DATAFIELD_COLUMN);
					} else tableConditions.setValueAt(datafieldConcerned, row_att_value, DATAFIELD_COLUMN);

					String value = Transition.determineValue(att_value);

					// The stored form is converted to the human form that checkExpression later
					// validates with validateHumanForm.
					tableConditions.setValueAt(Datafield.Type.toHuman(value, datafieldConcerned.getType()), row_att_value, VALUE_COLUMN);
				}

				row_att_value++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.error(this.getClass(), "setExpression(expression)", e);
		}
	}

	/**
	 * This method is used to check that the condition is valid or not.
	 */
	public Reason checkExpression() {
		String openBrackets = "";

		for (int i = 0; i < 10; i++) {
			if (tableConditions.getValueAt(i, OPEN_BRACE_COLUMN) != null) openBrackets = openBrackets + tableConditions.getValueAt(i, OPEN_BRACE_COLUMN).toString();
		}

		String closeBrackets = "";

		for (int i = 0; i < 10; i++) {
			if (tableConditions.getValueAt(i, CLOSE_BRACE_COLUMN) != null) closeBrackets = closeBrackets + tableConditions.getValueAt(i, CLOSE_BRACE_COLUMN).toString();
		}

		// Only the total counts of '(' and ')' over all ten rows are compared, not their order.
		// For example, "((" on row 0 with ")" on rows 1 and 2 gives 2 and 2, which passes.
		if (openBrackets.length() != closeBrackets.length()) {
			return Reason.BracketMismatch;
		}

		boolean moreThanOneExpression = false;

		/* Check the attribute/values pairs syntactically. */
		for (int row = 0; row < tableConditions.getRowCount(); row++) {

			Datafield datafield = null;

			Object o = tableConditions.getValueAt(row, DATAFIELD_COLUMN);

			if (!(o == null || o.equals(NULL_ELEMENT))) {
				// Every condition row after the first must name AND or OR. Rows with no datafield,
				// or cleared with the blank entry, are skipped and do not reset this.
				if (moreThanOneExpression) {
					Object op = tableConditions.getValueAt(row, OPERATOR_COLUMN);

					if (op == null || op.equals(Operator.NONE)) return Reason.MissingLogicalOperator;

				} else {
					moreThanOneExpression = true;
				}

				if (o instanceof Datafield) datafield = (Datafield) o;
				else if (o instanceof Property) datafield = ((Property) o).getDatafield();
				else Misc.unreachableStatement("Unknown object: " + "[" + row + ", " + DATAFIELD_COLUMN + "]" + ":" + o);

				Datafield.Type type = datafield.getType();

				// A row without a value, such as a string datafield with no initial value, is illegal.
				String value = Objects.toString(tableConditions.getValueAt(row, VALUE_COLUMN), null);

				if (!Datafield.Type.validateHumanForm(value, type)) {
					return Reason.IllegalValue;
				}
			}

		}

		return Reason.Ok;
	}

	public ProEdJTable getTableConditions() {
		return this.tableConditions;
	}

	/**
	 * <code>DatafieldValueEditor</code> class is the editor used to display the datafield's value.
	 * 
	 * <p>
	 * It uses a {@link JComboBox} if the associated datafield is of type string, float, integer, boolean or enum.<br/>
	 * If it has a date time type, then it uses a {@link ProEdDateTimeChooser date time chooser}.
	 * </p>
	 * 
	 * @see ConditionsPanel#DATAFIELD_COLUMN
	 * @see ConditionsPanel#VALUE_COLUMN
	 */
	private final class DatafieldValueEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, ItemListener, Serializable {
		/**
		 * Combo box to use if the datafield (given by {@link DATAFIELD_COLUMN}) has a type if {@link Datafield.Type#STRING String}, {@link Datafield.Type#FLOAT float},
		 * {@link Datafield.Type#INTEGER integer}, {@link Datafield.Type#BOOLEAN boolean} or {@link Datafield.Type#ENUM enum}.
		 */
		private final ProEdJComboBox comboBox;

		private final ProEdDateTimeChooser timeChooser;

		/**
		 * This field is set when the {@linkplain #getTableCellEditorComponent(JTable, Object, boolean, int, int) initializeComponent} method is called depending on the type of the associated datafield.
		 * 
		 * <p>
		 * When {@link #getCellEditorValue()} is called, then the value depends on the type which is queried here.
		 * </p>
		 */
		private Datafield.Type type;

		private static final long serialVersionUID = -173703555401230061L;

		public DatafieldValueEditor() {
			this.comboBox = new ProEdJComboBox();

			this.comboBox.addActionListener(this);

			timeChooser = new ProEdDateTimeChooser();

			timeChooser.addActionListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			stopCellEditing();
		}

		public void itemStateChanged(ItemEvent e) {
			stopCellEditing();
		}

		/**
		 * A drag does not change the selection while editing. Other events do.
		 */
		@Override public boolean shouldSelectCell(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				MouseEvent e = (MouseEvent) anEvent;
				return e.getID() != MouseEvent.MOUSE_DRAGGED;
			}
			return true;
		}

		/**
		 * An editable combo box holds typed text in its editor until it gets an action event.
		 * Committing it first makes getCellEditorValue return the typed value instead of the
		 * previous selection.
		 */
		@Override public boolean stopCellEditing() {
			if (comboBox.isEditable()) {
				/* Commit the new value. */
				comboBox.actionPerformed(new ActionEvent(this, 0, ""));
			}

			return super.stopCellEditing();
		}

		/**
		 * Returns the editor component matching the type of the referenced datafield.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

			Object o = tableConditions.getValueAt(row, DATAFIELD_COLUMN);

			if (row > -1) {
				if (!(o == null || o == NULL_ELEMENT)) {
					try {
						// The value list is rebuilt for each edit, so values from a previously
						// edited enum field do not carry over.
						listOfValues = new ArrayList<String>();

						String[] data = null;

						Datafield datafield = null;

						if (o instanceof Datafield) datafield = (Datafield) o;
						else if (o instanceof Property) datafield = ((Property) o).getDatafield();
						else {
							Misc.unreachableStatement("Unknown object: " + o);
						}

						type = datafield.getType();

						String initValue = datafield.getInitialValue();

						comboBox.removeAllItems();

						switch (type) {
							case STRING:
							case FLOAT:
							case INTEGER:
								if (initValue != null) {
									comboBox.addItem(initValue);
									comboBox.setSelectedItem(initValue);
								}
								// Free text is allowed only for string, float and integer. Boolean
								// and enum restrict the choice to the listed items.
								comboBox.setEditable(true);
								return comboBox;

							case BOOLEAN:
								// Boolean.TRUE and Boolean.FALSE are added as objects. Selecting
								// initValue, a String, leaves the selection unchanged.
								comboBox.addItem(Boolean.TRUE);
								comboBox.addItem(Boolean.FALSE);

								if (initValue != null) comboBox.setSelectedItem(initValue);

								comboBox.setEditable(false);
								return comboBox;

							case DATETIME:
								if (initValue != null) timeChooser.setAll(initValue);
								return timeChooser;

							case ENUM:
								data = datafield.getEnumerationValues();

								if (data != null) {
									for (String element : data) {
										listOfValues.add(element);
									}

									for (Object element : listOfValues.toArray()) {
										comboBox.addItem(element);
									}
								}

								if (initValue != null) comboBox.setSelectedItem(initValue);

								comboBox.setEditable(false);
								return comboBox;

							default:
								Misc.unreachableStatement("Unknown datafield type: " + type);
								break;
						}

					} catch (Exception e) {
						Trace.error(this.getClass(), "getTableCellEditorComponent()", e);
					}
				}
			}

			// Reached when there is no datafield, the type is unknown, or an exception was logged.
			// No editor component is shown.
			return null;
		}

		@Override public Object getCellEditorValue() {
			// type is only set by getTableCellEditorComponent, so this must not be called before
			// that method has returned a component.
			switch (type) {
				case STRING:
				case FLOAT:
				case INTEGER:
				case BOOLEAN:
				case ENUM:
					return comboBox.getSelectedItem();

				case DATETIME:
					return timeChooser.getAll();

				default:
					Misc.unreachableStatement("Unknow type: " + type);
					break;
			}
			return null;
		}

	}
}
