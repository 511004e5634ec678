package org.ow2.proed.plugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.jdt.core.JavaCore;

/**
 * The nature org.ow2.proed.bonitaNature of the workflow projects made by the new-project wizard.
 * It adds no builder.
 */
public class ProEdNature implements IProjectNature {

    private IProject project;

    /**
     * Keeps the XPDL files of the source folder src/xpdl out of the output folder: the export to
     * the repository would otherwise find each of them twice.
     */
    public void configure() {
        // This sets the whole copy-filter option of the Java project, so any pattern that must
        // stay filtered has to be kept in this list.
        JavaCore.create(project).setOption(JavaCore.CORE_JAVA_BUILD_RESOURCE_COPY_FILTER, "*.launch,*.xpdl");
    }

    /**
     * The copy filter set by configure stays on the project.
     */
    public void deconfigure() {
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject project) {
        this.project = project;
    }
}
