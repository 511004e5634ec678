package org.ow2.proed.chi.graph;

import javax.swing.JPopupMenu;

import org.ow2.proed.chi.components.PopupMenus;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * The graph of a project's main process.
 */
public class ProEdGraph extends AbstractGraph {

    private static final long serialVersionUID = 3920155796616296047L;

    /**
     * @param owner main frame
     * @param project the project whose main process is shown
     */
    public ProEdGraph(MainFrame owner, ProEdProject project) {
        super(owner, project);
        // The project field is already set by the super constructor, so load() can use it here.
        load();
    }

    /** @return the project shown */
    public ProEdProject getProjectConcerned() {
        return project;
    }

    @Override
    public WorkflowProcess getWorkflowConcerned() {
        // This graph always shows the project's main workflow.
        return project.getMyProcesses().getMainWorkflow();
    }

    @Override
    protected JPopupMenu createGraphPopupMenu(PopupMenus popups) {
        // The main process graph uses the general popup menu.
        return popups.createPopupMenuGeneral();
    }
}
