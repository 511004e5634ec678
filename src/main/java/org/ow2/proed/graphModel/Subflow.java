package org.ow2.proed.graphModel;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JDialog;

import org.jdom.Document;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * <p>Description: An activity that runs another process, kept in its own .xpdl file.</p>
 * The inner workflow is only set after constructWorkflow, createWorkflow or setWorkflow.
 */
public class Subflow extends ProcessActivity {

    /** Type string of a subflow. */
    public static final String TYPE = "SUBFLOW";

    //File of the process run by the subflow
    private File file;
    //Workspace the file name is relative to (Eclipse), or null
    private String workspace;
    //Id of the process of the file that the subflow runs
    private String idWorkflowConcerned;
    //The process run by the subflow
    private WorkflowProcess workflow;
    //XPDL text of that process as last read from or written to the file, to tell an edited one
    private String savedProcess;

    public Subflow(String name, WorkflowProcess containerWorkflow) {
        this(name, null, null, containerWorkflow);
    }

    public Subflow(String name, String description, WorkflowProcess containerWorkflow) {
        this(name, description, null, containerWorkflow);
    }

    public Subflow(String name, String description, String join, WorkflowProcess containerWorkflow) {
        super(TYPE, name, description, null, join, containerWorkflow);
    }

    /**
     * Loads the inner workflow from the file when it exists, otherwise starts an empty one
     * named after the subflow.
     */
    public void constructWorkflow() {
        // createWorkflow is tried only for a file that exists. If it fails, the code below
        // replaces any earlier inner workflow with an empty one.
        if (isFileExists() && createWorkflow(null, null)) {
            return;
        }
        workflow = new WorkflowProcess(getName());
        // WorkflowProcess sets its id from its name, so the id equals the subflow name. A later
        // createWorkflow looks for a process with this id.
        idWorkflowConcerned = workflow.getId();
    }

    /**
     * (Re)builds the inner workflow from the subflow's file: the process whose id is
     * idWorkflowConcerned, or the main process of the file. Returns false when the file can't be
     * read; the subflow is then left unchanged.
     */
    public boolean createWorkflow(MainFrame owner, JDialog parent) {
        // Checked first, because without a file there is nothing to read.
        if (file == null) {
            return false;
        }
        try {
            Document doc = Utils.loadXMLDocument(getSourceFile(owner).getAbsolutePath());
            ProEdProject project = XPDLProEdProject.toModel(doc, owner);
            if (project == null || project.getMyProcesses() == null
                || project.getMyProcesses().getMainWorkflow() == null) {
                return false;
            }
            // Starts from the main process. The loop switches to the process whose id matches, and
            // if several match, the last one wins.
            WorkflowProcess found = project.getMyProcesses().getMainWorkflow();
            for (Iterator iter = project.getMyProcesses().iterator(); iter.hasNext();) {
                WorkflowProcess wp = (WorkflowProcess) iter.next();
                if (idWorkflowConcerned != null && idWorkflowConcerned.equals(wp.getId())) {
                    found = wp;
                }
            }
            workflow = found;
            // Records the id of the process actually loaded. A missing or unmatched id now points
            // at the main process.
            idWorkflowConcerned = found.getId();
            savedProcess = XPDLProEdProject.processText(found, owner);
            return true;
        } catch (IOException e) {
            Trace.error(getClass(), "createWorkflow", e);
            return false;
        } catch (RuntimeException e) {
            Trace.error(getClass(), "createWorkflow", e);
            return false;
        }
    }

    /**
     * The file the process is read from: the subflow's file, resolved against its workspace by
     * the owner when there is one; null when the subflow has no file.
     */
    public File getSourceFile(MainFrame owner) {
        // The owner resolves the path only when a workspace, an owner and a file are all present.
        // Without an owner the raw file is used, even inside a workspace.
        return workspace != null && owner != null && file != null
            ? owner.getSubflowFile(file.getPath(), workspace) : file;
    }

    public WorkflowProcess getWorkflow() {
        return workflow;
    }

    public void setWorkflow(WorkflowProcess workflow) {
        this.workflow = workflow;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isFileExists() {
        return file != null && file.exists();
    }

    public String getWorkspace() {
        return workspace;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public String getSavedProcess() {
        return savedProcess;
    }

    public void setSavedProcess(String savedProcess) {
        this.savedProcess = savedProcess;
    }

    public String getIdWorkflowConcerned() {
        return idWorkflowConcerned;
    }

    public void setIdWorkflowConcerned(String idWorkflowConcerned) {
        this.idWorkflowConcerned = idWorkflowConcerned;
    }

    @Override
    public String printtoString() {
        return super.printtoString() + ", file=" + file + ", workspace=" + workspace
            + ", idWorkflowConcerned=" + idWorkflowConcerned + ", workflow="
            + (workflow == null ? null : workflow.getName());
    }

    /**
     * The inner workflow is not compared: it belongs to the subflow's own file.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        Subflow other = (Subflow) o;
        // Files are compared by their path text.
        return CollectionElement.sameText(file == null ? null : file.getPath(),
                                          other.file == null ? null : other.file.getPath())
            && CollectionElement.sameText(workspace, other.workspace)
            && CollectionElement.sameText(idWorkflowConcerned, other.idWorkflowConcerned);
    }

    @Override
    public int hashCode() {
        // The parent's hash leaves out file, workspace and id. Subflows equal here must also pass
        // super.equals, so they share a hash.
        return super.hashCode();
    }
}
