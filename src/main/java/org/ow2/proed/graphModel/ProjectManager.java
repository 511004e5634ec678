package org.ow2.proed.graphModel;

import java.util.Vector;

/**
 * <p>Description: The projects open in the editor, in the order they were opened.</p>
 */
public class ProjectManager {

    private Vector list = new Vector();

    /**
     * The live list of ProEdProject.
     */
    public Vector getList() {
        return list;
    }

    /**
     * A project already listed (same object) is not added twice.
     */
    public void add(ProEdProject project) {
        // A null project is ignored, and a new project is always appended, so the list stays in
        // opening order.
        if (project != null && !CollectionElement.containsSame(list, project)) {
            list.add(project);
        }
    }

    public void remove(ProEdProject project) {
        CollectionElement.removeSame(list, project);
    }
}
