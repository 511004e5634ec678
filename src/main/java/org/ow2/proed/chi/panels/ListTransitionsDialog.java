package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;

import org.ow2.proed.actions.DeleteTransitionAction;
import org.ow2.proed.actions.EditTransitionAction;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * Lists the transitions of the workflow shown (name, source, target, condition); the Edit button
 * or a double click edits the selected one, the Delete button deletes it.
 */
public class ListTransitionsDialog extends DialogDyn {

	private static final long serialVersionUID = -7935206415311284542L;


	private final ProEdJTable tableFieldsTransition;

	/**
	 * Builds the list of the transitions of the owner's current workflow.
	 * @param owner the main frame
	 */
	public ListTransitionsDialog(MainFrame owner) {
		super("ListTransitions", owner, false);
		// Fields: name, source, target, condition.
		String[] headers = generalLabels();
		List<Object[]> rows = new ArrayList<Object[]>();
		WorkflowProcess workflow = owner.getWorkflowConcerned();
		if (workflow != null) {
			// Each entry is cast to Transition; any other type throws ClassCastException.
			for (Object transition : workflow.getTransitions()) {
				// fillRow writes indexes 0 to 3, so generalLabels must give at least four headers.
				Object[] row = new Object[headers.length];
				fillRow(row, (Transition) transition);
				rows.add(row);
			}
		}
		tableFieldsTransition = new ProEdJTable(new ProEdTableModel(headers, rows.toArray(new Object[rows.size()][])));
		tableFieldsTransition.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column 0 holds the Transition itself, not its name; updateTransition finds the row
		// through that object.
		tableFieldsTransition.getColumnModel().getColumn(0).setCellRenderer(new ProEdRenderer());
		tableFieldsTransition.setPreferredScrollableViewportSize(new Dimension(500, 200));

		EditTransitionAction editAction = new EditTransitionAction(this, owner);
		// The same action serves a double click on the table and the Edit button.
		tableFieldsTransition.addMouseListener(editAction);

		Buttons buttons = new Buttons();
		JButton buttonEdit = buttons.createButtonEdit();
		buttonEdit.addActionListener(editAction);
		JButton buttonDelete = buttons.createButtonDelete();
		buttonDelete.addActionListener(new DeleteTransitionAction(this, owner));
		ProEdPanel panelButtons = new ProEdPanel();
		panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
		panelButtons.add(buttonEdit);
		panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));
		panelButtons.add(buttonDelete);

		ProEdPanel general = new ProEdPanel(new BorderLayout(5, 5));
		general.add(new ProEdJScrollPane(tableFieldsTransition), BorderLayout.CENTER);
		general.add(panelButtons, BorderLayout.EAST);
		addComponent(generalTitle(), general);

		// The changes are applied by the edit and delete actions; validating only closes the list.
		getButtonValidate().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		pack();
		setLocation(getLocationCenter());
	}

	private static void fillRow(Object[] row, Transition transition) {
		row[0] = transition;
		// Source and target must be set; a null one throws here.
		row[1] = transition.getSource().getName();
		row[2] = transition.getTarget().getName();
		String condition = transition.getExpression();
		// NO_CONDITION and null both show as an empty cell.
		row[3] = condition == null || condition.equals(Transition.NO_CONDITION) ? "" : condition;
	}

	/**
	 * @return the table of the transitions; column 0 holds the Transition
	 */
	public ProEdJTable getTableFieldsTransition() {
		return tableFieldsTransition;
	}

	/**
	 * Shows the current values of an edited transition in its row.
	 * @param transition the transition
	 */
	public void updateTransition(Transition transition) {
		ProEdTableModel model = (ProEdTableModel) tableFieldsTransition.getModel();
		int row = model.getRowIndex(transition);
		// A transition that is not in the table (index -1) is ignored.
		if (row >= 0) {
			Object[] values = new Object[model.getColumnCount()];
			fillRow(values, transition);
			// Starts at 1 so column 0 keeps the same Transition instance that identifies the row.
			for (int i = 1; i < values.length; i++) {
				model.setValueAt(values[i], row, i);
			}
			model.fireTableRowsUpdated(row, row);
		}
	}
}
