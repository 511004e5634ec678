package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * The command that removes the bend point of the selected transition nearest to where the popup was opened.
 */
public class RemovePoint extends ActionDefault {

    private static final long serialVersionUID = 3136931877L;

    /**
     * @param owner the main frame
     */
    public RemovePoint(MainFrame owner) {
        super(owner);
    }

    @Override
    protected ProEdProject.State doAction(ActionEvent evt) {
        final AbstractGraph graph = owner.getGraph();
        // No graph, or a selection that is not a transition, gives null instead of a state.
        if (graph == null || !(graph.getSelectionCell() instanceof TransitionCell)) {
            return null;
        }
        // The point is the last right-click in graph coordinates; a true result from removePoint
        // counts as CHANGED, false as UNCHANGED.
        return ((TransitionCell) graph.getSelectionCell()).removePoint(graph, graph.getPopupPoint()) ? ProEdProject.State.CHANGED : ProEdProject.State.UNCHANGED;
    }
}
