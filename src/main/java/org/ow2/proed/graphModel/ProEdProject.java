package org.ow2.proed.graphModel;

import java.io.File;
import java.util.Iterator;

/**
 * <p>Description: A project of the editor: its processes (the first one being the main
 * workflow), the file it is saved in and its view settings (zoom, grid).</p>
 * Two projects are equal when their contents are, whatever file they come from.
 */
public class ProEdProject {

    /**
     * Whether an action changed the project.
     */
    public enum State {
        CHANGED, UNCHANGED
    }

    private static final String EXTENSION_XPDL = ".xpdl";

    private String name;
    private String description = "";
    //True when the project has changes that are not saved
    private boolean modified;
    private WorkflowProcesses myProcesses;
    private File fileSaved;
    //Zoom of the view, e.g. "100", or null
    private String zoom;
    private boolean gridVisible = true;

    public ProEdProject(String name, boolean modified) {
        this.name = name;
        this.modified = modified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public WorkflowProcesses getMyProcesses() {
        return myProcesses;
    }

    public void setMyProcesses(WorkflowProcesses myProcesses) {
        this.myProcesses = myProcesses;
    }

    public File getFileSaved() {
        return fileSaved;
    }

    public void setFileSaved(File fileSaved) {
        this.fileSaved = fileSaved;
    }

    /**
     * The path of the saved file, or the project name when it was never saved.
     */
    public String getFileName() {
        // The full path, folders included.
        return fileSaved == null ? name : fileSaved.getPath();
    }

    public String getZoom() {
        return zoom;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    private WorkflowProcess mainWorkflow() {
        // Null when the project has no process list.
        return myProcesses == null ? null : myProcesses.getMainWorkflow();
    }

    /**
     * File name (without extension) for the next major version of the main workflow, e.g.
     * "Project1_2.0" for version 1.3.
     */
    public String getNextMajorFileName() {
        WorkflowProcess main = mainWorkflow();
        // Without a main workflow the version counts as 1.0, so the name ends in "_2.0" here and
        // in "_1.1" below.
        int major = main == null ? 1 : main.getMajorVersion();
        return baseFileName() + "_" + (major + 1) + ".0";
    }

    /**
     * File name (without extension) for the next minor version of the main workflow, e.g.
     * "Project1_1.4" for version 1.3.
     */
    public String getNextMinorFileName() {
        WorkflowProcess main = mainWorkflow();
        int major = main == null ? 1 : main.getMajorVersion();
        int minor = main == null ? 0 : main.getMinorVersion();
        return baseFileName() + "_" + major + "." + (minor + 1);
    }

    /**
     * The saved file's path (or the project name) without extension and version suffix.
     */
    private String baseFileName() {
        // A saved file keeps its folders in the result. Otherwise the project name is used.
        String base = fileSaved == null ? name : fileSaved.getPath();
        // The extension check ignores case, so ".XPDL" is removed too. e.g. "/p/Project1_1.3.xpdl"
        // gives "/p/Project1_1.3", then "/p/Project1".
        if (base.toLowerCase().endsWith(EXTENSION_XPDL)) {
            base = base.substring(0, base.length() - EXTENSION_XPDL.length());
        }
        // Only a trailing "_major.minor" is dropped, so the next version does not stack into
        // "_1.3_1.4". A suffix such as "_2" without a dot is kept.
        return base.replaceFirst("_\\d+\\.\\d+$", "");
    }

    public void incrementMainWorkflowMajorVersion() {
        // Without a main workflow nothing is incremented.
        if (mainWorkflow() != null) {
            mainWorkflow().incrementMajorVersion();
        }
    }

    public void incrementMainWorkflowMinorVersion() {
        if (mainWorkflow() != null) {
            mainWorkflow().incrementMinorVersion();
        }
    }

    /**
     * True if an activity of any process of the project (inner activities of blocks included)
     * has that name.
     */
    public boolean existActivity(String activityName) {
        if (myProcesses == null) {
            return false;
        }
        // Each element of the process list is cast to CollectionElement; any other type throws
        // ClassCastException.
        for (Iterator iter = myProcesses.iterator(); iter.hasNext();) {
            if (hasActivity((CollectionElement) iter.next(), activityName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasActivity(CollectionElement collection, String activityName) {
        for (Iterator iter = collection.getProcessActivities().iterator(); iter.hasNext();) {
            ProcessActivity activity = (ProcessActivity) iter.next();
            // Matching is exact and case sensitive. Activities without a name are skipped, and a
            // null activityName never matches.
            if (activity.getName() != null && activity.getName().equals(activityName)) {
                return true;
            }
            // Recurses into the activity set of each block, skipping null sets, so nested blocks
            // at any depth are searched.
            if (activity instanceof BlockActivity
                && ((BlockActivity) activity).getActivitySet() != null
                && hasActivity(((BlockActivity) activity).getActivitySet(), activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name with the file it is saved in, if any.
     */
    public String toDecoratedString() {
        return fileSaved == null ? name : name + " (" + fileSaved.getPath() + ")";
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Content comparison: name, description, view settings and processes (not the file nor
     * the modified flag).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProEdProject)) {
            return false;
        }
        ProEdProject other = (ProEdProject) o;
        // The saved file and the modified flag are left out, so a project reopened from disk
        // equals the one still in memory.
        return CollectionElement.sameText(name, other.name)
            && CollectionElement.sameText(description, other.description)
            && CollectionElement.sameText(zoom, other.zoom)
            && gridVisible == other.gridVisible
            && CollectionElement.sameObject(myProcesses, other.myProcesses);
    }

    @Override
    public int hashCode() {
        // The hash is constant, so renaming does not lose the project in hashed collections.
        return ProEdProject.class.getName().hashCode();
    }
}
