package org.ow2.proed.plugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature org.ow2.proed.bonitaNature of the workflow projects made by the new-project wizard.
 * It only marks the project; it adds no builder.
 */
public class ProEdNature implements IProjectNature {

    private IProject project;

    public void configure() {
    }

    public void deconfigure() {
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject project) {
        this.project = project;
    }
}
