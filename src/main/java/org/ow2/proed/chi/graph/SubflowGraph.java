package org.ow2.proed.chi.graph;

import javax.swing.JPopupMenu;

import org.ow2.proed.chi.components.PopupMenus;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * The graph of a subflow's process.
 */
public class SubflowGraph extends AbstractGraph {

    private static final long serialVersionUID = -1785424700004123960L;

    private final Subflow subflow;

    /**
     * @param owner main frame
     * @param subflow the subflow whose process is shown
     * @param project the project holding the subflow
     */
    public SubflowGraph(MainFrame owner, Subflow subflow, ProEdProject project) {
        super(owner, project);
        this.subflow = subflow;
        load();
    }

    /** @return the subflow shown */
    public Subflow getSubflowConcerned() {
        return subflow;
    }

    @Override
    public WorkflowProcess getWorkflowConcerned() {
        return subflow.getWorkflow();
    }

    @Override
    protected JPopupMenu createGraphPopupMenu(PopupMenus popups) {
        return popups.createPopupMenuSubflowGraph();
    }
}
