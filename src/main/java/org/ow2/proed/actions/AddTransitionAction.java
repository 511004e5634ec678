package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * The tool that places a transition, dragged from one activity to another (an iteration when dropped on the same activity) on the graph.
 */
public class AddTransitionAction extends ActionDefault {

    private static final long serialVersionUID = 2871231689L;

    /**
     * @param owner the main frame
     */
    public AddTransitionAction(MainFrame owner) {
        super(owner);
    }

    /** Sets the tool's cursor, which the graph reads on the next click. */
    @Override
    protected ProEdProject.State doAction(ActionEvent evt) {
        // The transition is made by a later drag; selecting the tool reports no state.
        AbstractGraph.selectTool(owner, ProEdCursor.createCursorTransition(), evt);
        return null;
    }
}
