package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.jgraph.graph.DefaultGraphCell;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ConditionDialog;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;

/**
 * Command "AddConditionTransition" (also usable as "AddConditionIteration"): opens the condition
 * dialog of the selected transition or iteration, validated by ValidateCondition.
 */
public class AddConditionAction extends ActionDefault {

	private static final long serialVersionUID = -4404566735190416711L;

	/**
	 * @param owner the main frame
	 */
	public AddConditionAction(MainFrame owner) {
		super(owner);
	}

	@Override
	protected ProEdProject.State doAction(ActionEvent evt) {
		AbstractGraph graph = owner.getGraph();
		// Without a graph or a selected cell there is nothing to edit.
		if (graph == null || graph.getSelectionCell() == null) {
			return null;
		}
		Object element = getModelOf(graph, graph.getSelectionCell());
		ConditionDialog dialog;
		if (element instanceof Transition) {
			Transition transition = (Transition) element;
			dialog = new ConditionDialog(owner, transition.getSource(), transition.getExpression());
			// Only the transition's validator is given the main frame.
			dialog.getButtonValidate().addActionListener(new ValidateCondition(dialog, transition, owner));
		} else if (element instanceof Iteration) {
			Iteration iteration = (Iteration) element;
			dialog = new ConditionDialog(owner, iteration.getSourceActivity(), iteration.getCondition());
			dialog.getButtonValidate().addActionListener(new ValidateCondition(dialog, iteration));
		} else {
			return null;
		}
		// ValidateCondition reports the change itself.
		dialog.setVisible(true);
		return null;
	}

	/** The model object shown by a cell: looked up in the graph's model-to-cell map. */
	private static Object getModelOf(AbstractGraph graph, Object cell) {
		// The map goes from model to cell, so the cell is found by identity in a linear scan over
		// all elements.
		for (Object entry : graph.getMapModelOnCells().entrySet()) {
			if (((Map.Entry<?, ?>) entry).getValue() == cell) {
				return ((Map.Entry<?, ?>) entry).getKey();
			}
		}
		// A cell missing from the map falls back to its user object.
		return cell instanceof DefaultGraphCell ? ((DefaultGraphCell) cell).getUserObject() : null;
	}
}
