package org.ow2.proed.plugin;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;
import org.ow2.proed.chi.components.IProEdFile;

/**
 * A file of the Eclipse workspace. Its path is the workspace path (e.g. /project/a.xpdl), which
 * is what a subflow stores; existence and absolute path are those of the file on disk, under the
 * workspace root.
 */
public class ProEdFileWorkspace extends File implements IProEdFile {

    private static final long serialVersionUID = 4406329826364616245L;

    public ProEdFileWorkspace(String workspacePath) {
        super(workspacePath);
    }

    /**
     * Returns the path of file in the workspace: an absolute path under the workspace folder loses
     * that folder, other paths are returned as they are.
     */
    public static String getWorkspacePath(String file, String workspace) {
        // The separator check keeps workspace "/ws" from cutting "/ws2/a.xpdl". The result keeps
        // its leading separator: "/ws/p/a.xpdl" with workspace "/ws" gives "/p/a.xpdl". A null
        // file is returned as null.
        if (file != null && workspace != null && workspace.length() > 0 && file.startsWith(workspace)
                && file.length() > workspace.length() && file.charAt(workspace.length()) == separatorChar) {
            return file.substring(workspace.length());
        }
        return file;
    }

    /** The file on disk. */
    private File onDisk() {
        // The workspace root is looked up on every call, so this needs a running workspace.
        // File(parent, child) joins the workspace path under the root even though it starts with a
        // separator.
        return new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString(), getPath());
    }

    @Override
    public String getAbsolutePath() {
        return onDisk().getAbsolutePath();
    }

    @Override
    public File getAbsoluteFile() {
        return onDisk();
    }

    @Override
    public boolean exists() {
        return onDisk().exists();
    }

    @Override
    public boolean isFile() {
        return onDisk().isFile();
    }

    @Override
    public boolean isDirectory() {
        return onDisk().isDirectory();
    }

    @Override
    public boolean canRead() {
        return onDisk().canRead();
    }

    @Override
    public long length() {
        return onDisk().length();
    }

    @Override
    public long lastModified() {
        return onDisk().lastModified();
    }

    /** The workspace path, stored as the subflow's file. */
    @Override
    public String getXpdlPath() {
        // getPath() is not overridden, so the stored value never holds the disk location.
        return getPath();
    }

    @Override
    public String getFullPath() {
        return getAbsolutePath();
    }
}
