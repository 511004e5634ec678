package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * The command that adds a bend point to the selected transition, where the popup was opened.
 */
public class AddPoint extends ActionDefault {

    private static final long serialVersionUID = 85951262L;

    /**
     * @param owner the main frame
     */
    public AddPoint(MainFrame owner) {
        super(owner);
    }

    @Override
    protected ProEdProject.State doAction(ActionEvent evt) {
        final AbstractGraph graph = owner.getGraph();
        // Any other selection, or none, is ignored.
        if (graph == null || !(graph.getSelectionCell() instanceof TransitionCell)) {
            return null;
        }
        ((TransitionCell) graph.getSelectionCell()).addPoint(graph, graph.getPopupPoint());
        // Reported as CHANGED every time this is reached.
        return ProEdProject.State.CHANGED;
    }
}
