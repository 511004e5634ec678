/*
 * Shows one subflow in a graph frame: the constructor keeps the subflow and installs a
 * SubflowGraph built from the owner, subflow and project, which also supply the frame title.
 */
package org.ow2.proed.chi.mainFrame;

import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;

/**
 * Frame showing the process of a subflow.
 */
public class SubflowInternalFrame extends AbstractGraphInternalFrame {

    private static final long serialVersionUID = 2436014318896547339L;

    private final Subflow subflow;

    public SubflowInternalFrame(MainFrame owner, Subflow subflow, ProEdProject project) {
        super(owner, project);
        this.subflow = subflow;
        setGraph(new SubflowGraph(owner, subflow, project));
    }

    public Subflow getSubflow() {
        return subflow;
    }

    @Override
    protected String getModelTitle() {
        // With no project the title is only the subflow name; otherwise it is the project name, "
        // - ", then the subflow name.
        return (project != null ? project.getName() + " - " : "") + subflow.getName();
    }
}
