package org.ow2.proed.graphModel;

import java.util.ArrayList;

/**
 * <p>Description: The processes of a project; the first one is the main workflow.</p>
 */
public class WorkflowProcesses extends ArrayList<WorkflowProcess> {

    private static final long serialVersionUID = -6393957924893412106L;

    public WorkflowProcesses() {
    }

    /**
     * The first process, or null when there is none.
     */
    public WorkflowProcess getMainWorkflow() {
        // An empty list has no main workflow, so callers must check for null, as
        // Subflow.createWorkflow does.
        return isEmpty() ? null : get(0);
    }
}
