/*
 * Opens the properties dialog that matches the cell selected in the current graph, and leaves any
 * change of the project to the listener added to that dialog's validate button. Activity and block
 * cells are recognised by their cell class. Other cells are resolved to their model object and
 * dispatched on Transition, Subflow or RouteActivity. Every path of doAction returns null, so
 * ActionDefault.reportState does nothing at this point; only the dialog's later validation can
 * mark the project modified.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;

import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ActivityDialog;
import org.ow2.proed.chi.panels.BlockActivityDialog;
import org.ow2.proed.chi.panels.ProcessActivityDialog;
import org.ow2.proed.chi.panels.RouteActivityDialog;
import org.ow2.proed.chi.panels.SubflowDialog;
import org.ow2.proed.chi.panels.TransitionDialog;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;

/**
 * The Properties commands of the graph (PropertiesActivity,
 * PropertiesRouteActivity, PropertiesSubflow, PropertiesTransition): opens the
 * properties dialog of the selected cell; its validation reports the change.
 */
public class PropertiesAction extends ActionDefault {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates the action.
     *
     * @param owner the main frame
     */
    public PropertiesAction(MainFrame owner) {
        super(owner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ProEdProject.State doAction(ActionEvent evt) {
        AbstractGraph graph = owner.getGraph();
        Object cell = graph != null ? graph.getSelectionCell() : null;
        // No graph shown or nothing selected: nothing opens and no state is reported.
        if (cell == null) {
            return null;
        }
        if (cell instanceof ActivityCell) {
            ActivityCell activityCell = (ActivityCell) cell;
            ActivityDialog dialog = new ActivityDialog(false, owner,
                    activityCell.getAtomicActivity());
            dialog.getButtonValidate().addActionListener(new ValidateActivity(dialog,
                    activityCell, activityCell.getAtomicActivity(), owner));
            dialog.setVisible(true);
            return null;
        }
        if (cell instanceof BlockActivityCell) {
            BlockActivityCell blockCell = (BlockActivityCell) cell;
            BlockActivityDialog dialog = new BlockActivityDialog(false, owner,
                    blockCell.getBlockActivity());
            dialog.getButtonValidate().addActionListener(new ValidateBlockActivity(dialog,
                    blockCell, blockCell.getBlockActivity(), owner));
            dialog.setVisible(true);
            return null;
        }
        // Activity and block cells hold their model themselves; other cells are found by a reverse
        // lookup in the graph's model-to-cell map.
        Object element = modelOf(graph, cell);
        if (element instanceof Transition) {
            Transition transition = (Transition) element;
            TransitionDialog dialog = new TransitionDialog(false, owner, transition,
                    transition.getSource());
            dialog.getButtonValidate().addActionListener(new ValidateTransition(dialog,
                    transition, owner, null));
            dialog.setVisible(true);
        } else if (element instanceof Subflow) {
            // Subflows and route activities share showGeneral because both dialogs are
            // ProcessActivityDialogs validated through applyGeneral.
            showGeneral(new SubflowDialog(owner, (Subflow) element));
        } else if (element instanceof RouteActivity) {
            showGeneral(new RouteActivityDialog(owner, (RouteActivity) element));
        }
        // Also reached when the model object is none of the three handled types, or the cell is
        // not in the map; then no dialog opens.
        return null;
    }

    /**
     * @return the model object shown by a cell of the graph, or null
     */
    private static Object modelOf(AbstractGraph graph, Object cell) {
        // Linear scan comparing values by identity, not equals; the first entry holding this exact
        // cell gives the key. Unlike getModelOf in AddConditionAction, there is no fallback to the
        // cell's user object.
        for (Iterator it = graph.getMapModelOnCells().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() == cell) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Shows a dialog validated by its applyGeneral.
     */
    private void showGeneral(final ProcessActivityDialog dialog) {
        // Through AbstractValidate, an exception from applyGeneral is traced and reported as null.
        // A returned CHANGED marks the selected project modified and refreshes the title and
        // status bars.
        dialog.getButtonValidate().addActionListener(new AbstractValidate(owner) {
            private static final long serialVersionUID = 1L;

            @Override
            protected ProEdProject.State executeActionValidate(ActionEvent evt) {
                return dialog.applyGeneral();
            }
        });
        dialog.setVisible(true);
    }
}
