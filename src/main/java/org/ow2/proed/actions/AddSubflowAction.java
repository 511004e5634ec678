package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * The tool that places a subflow whose process is an .xpdl file on the graph.
 */
public class AddSubflowAction extends ActionDefault {

    private static final long serialVersionUID = 21523081L;

    /**
     * @param owner the main frame
     */
    public AddSubflowAction(MainFrame owner) {
        super(owner);
    }

    /** Sets the tool's cursor, which the graph reads on the next click. */
    @Override
    protected ProEdProject.State doAction(ActionEvent evt) {
        // Picking the tool is not a change of the project, so nothing is reported.
        AbstractGraph.selectTool(owner, ProEdCursor.createCursorSubflow(), evt);
        return null;
    }
}
