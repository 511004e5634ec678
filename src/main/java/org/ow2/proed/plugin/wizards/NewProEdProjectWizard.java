/*
 * Drives a two-page new-project wizard: a ProEd page collects the project name and BAR folder name
 * and prepares a JDT Java capability page. On finish, performFinish reads both names and runs
 * doFinish as a forked operation that the user cannot cancel. doFinish creates and opens the
 * project and records the BAR folder as a persistent property. It then copies each
 * ProEdPlugin.mapping entry through copyToProject, configures Java and adds the Bonita nature.
 * Non-fatal problems are merged by updateStatus into one status that doFinish throws at the end,
 * and performFinish turns it into dialogs and decides whether the wizard closes.
 */
package org.ow2.proed.plugin.wizards;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.ui.wizards.JavaCapabilityConfigurationPage;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.ow2.novabpm.util.Misc;
import org.ow2.proed.plugin.ProEdPlugin;

public class NewProEdProjectWizard extends Wizard implements INewWizard {
	/**
	 * Holds the Java page and initialises it on every valid edit of its fields.
	 */
	private NewProEdProjectWizardPage _specificPage;
	/**
	 * Supplies the IJavaProject that doFinish creates and configures.
	 */
	private JavaCapabilityConfigurationPage _javaPage;
	
	public NewProEdProjectWizard() {
		super();		
		// Makes the container show a progress bar while the operation in performFinish runs.
		setNeedsProgressMonitor(true);
	}
	
	public void addPages() {
		_javaPage = new JavaCapabilityConfigurationPage();
		// The ProEd page comes first and gets the Java page, so the Java page is already set up
		// with a project and build path before the user reaches it.
		_specificPage = new NewProEdProjectWizardPage(_javaPage);
		addPage(_specificPage);
		addPage(_javaPage);
	}
	
	/**
	 * Only a status of ERROR severity keeps the wizard open, after an error dialog; a WARNING
	 * status shows one dialog per warning (each child of a multi-status) and still closes it.
	 */
	public boolean performFinish() {
		// Widget values are read here, before the operation runs forked away from the UI thread.
		final String projectName = _specificPage.getProjectName();
		final String barFolderName = _specificPage.getBarFolderName();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				try {
					doFinish(projectName, barFolderName, monitor);
				} catch (CoreException e) {
					// Wrapped to fit the IRunnableWithProgress signature; getTargetException
					// unwraps it below.
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// fork=true, cancelable=false: the operation runs off the UI thread and cannot be
			// cancelled.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			final Throwable realException = e.getTargetException();
			if(realException instanceof CoreException) {
				final CoreException coreException = (CoreException)realException;
				final IStatus status = coreException.getStatus();
				
				if(status.getSeverity() == IStatus.WARNING) {
					final IStatus[] children = status.isMultiStatus() ? status.getChildren() : new IStatus[] {status};
					for(IStatus s:children) { 
						MessageDialog.openWarning(
							getShell(), 
							"Warning", 
							s.getMessage() +
							"For debugging purposes, the stack trace is:" + Misc.LINE_SEPARATOR + 
							Misc.getStackTraceFrom(realException)
						);
					}
					return true;
				} else {
					final boolean returnValue;
					if(status.getSeverity() == IStatus.ERROR) {
						ErrorDialog.openError(getShell(), "Error", null, status);
						returnValue = false;
					} else {
						returnValue = true;
					}
					return returnValue;
				}
			} else {
				// Any other failure, including a runtime exception thrown by doFinish, keeps the
				// wizard open.
				MessageDialog.openError(
					getShell(), 
					"Error", 
					realException.getMessage() + Misc.LINE_SEPARATOR + 
					"For debugging purposes, the stack trace is:" + Misc.LINE_SEPARATOR + 
					Misc.getStackTraceFrom(realException)
				);
				return false;			
			}
		}
		return true;
	}
	
	/**
	 * The worker method. It creates and opens the project, copies the
	 * dependency files into it, configures its Java capabilities and
	 * adds the Bonita nature.
	 */	
	private void doFinish(
			String projectName, 
			String barFolderName,
			IProgressMonitor monitor)
		throws CoreException, InterruptedException {
		// The 100 ticks are split 5+5+5+15+30+5+35 among the steps below; the loop's 15 are
		// divided into one tick per mapping entry.
		final SubMonitor progress = SubMonitor.convert(monitor, "Creating project" + projectName, 100);
		final IJavaProject javaProject = _javaPage.getJavaProject();
		// The ProEd page initialised the Java page with a handle for a project of this name; that
		// project does not exist until create runs.
		final IProject project = javaProject.getProject();
		// Create the project
		{
			final IProjectDescription description = project.getWorkspace().newProjectDescription(projectName);
			project.create(description, progress.newChild(5));
			project.open(progress.newChild(5));
			// Stored on the project under the plugin's key, so the BAR folder name persists across
			// sessions.
			project.setPersistentProperty(ProEdPlugin.getBarFolderPropertyKey(), barFolderName);
			
			// Copy dependency jars
			final IFolder libFolder = project.getFolder("/lib");
			libFolder.create(true, true, progress.newChild(5));
			SubMonitor loopProgress = progress.newChild(15).setWorkRemaining(ProEdPlugin.mapping.size());
			
			IStatus currentStatus = null;
			// A missing source only adds a WARNING and the loop goes on, but a failed copy throws
			// CoreException and skips every later step.
			for(Map.Entry<String, String> mapping:ProEdPlugin.mapping.entrySet()) {
				IStatus status = copyToProject(loopProgress.newChild(1), project, mapping.getKey(), mapping.getValue());
				currentStatus = updateStatus(currentStatus, status);
			}
			
			_javaPage.configureJavaProject(progress.newChild(30));
			
			// Turn Java Capabilities to Bonita Capabilities
			final IProjectDescription projectDescription = project.getDescription();
			final String[] previousNatureIds = projectDescription.getNatureIds();
			// Example: two existing natures give a three-element array with the Bonita nature
			// last.
			final String[] newNatureIds = new String[previousNatureIds.length + 1];
			System.arraycopy(previousNatureIds, 0, newNatureIds, 0, previousNatureIds.length);
			newNatureIds[previousNatureIds.length] = "org.ow2.proed.bonitaNature";
			// The new nature set, with the added nature, is validated before it is applied.
			final IStatus valid = project.getWorkspace().validateNatureSet(newNatureIds);
			if(valid.getCode() == IStatus.OK) {
				projectDescription.setNatureIds(newNatureIds);
				project.setDescription(projectDescription, progress.newChild(5));
			} else {
				// If the set is rejected, the description is left unchanged, its 5 ticks are still
				// consumed, and the validation status joins the collected ones.
				currentStatus = updateStatus(currentStatus, valid);
				progress.worked(5);
			}
			
			// The copies went through EFS directly to disk, so a refresh is needed before the
			// workspace sees the files.
			project.refreshLocal(IResource.DEPTH_INFINITE, progress.newChild(35));
			if(null != currentStatus) {
				// Thrown only after every step has run, so the project exists even when warnings
				// are reported.
				throw new CoreException(currentStatus);
			}
		}
	}
	
	/**
	 * Merges statuses and ignores null. The first non-null status is kept as it is; a second one
	 * wraps both in a MultiStatus, and later ones are added to it. MultiStatus.add raises the
	 * parent severity to the worst child, so an ERROR child makes the whole result ERROR. Example:
	 * two missing resources give a WARNING MultiStatus with two children, which performFinish
	 * shows as two warning dialogs.
	 */
	private IStatus updateStatus(IStatus globalStatus, IStatus status) {
		IStatus result = globalStatus;
		if(status != null) {
			if(result == null) {
				result = status;
			} else {
				if(!(result instanceof MultiStatus)) {
					final IStatus previous = result;
					result = new MultiStatus(ProEdPlugin.PLUGIN_ID, IStatus.WARNING, "Multiple Warnings", null);
					((MultiStatus) result).add(previous);
					((MultiStatus) result).add(status);
				} else {
					((MultiStatus) result).add(status);					
				}
			}
		}
		return result;
	}

	
	private IStatus copyToProject(
			IProgressMonitor monitor,
			IProject project, 
			String srcName, 
			String dstName) throws CoreException {
		final SubMonitor progress = SubMonitor.convert(monitor, "Copying files", 100);

		// A null URL means the source was not found in the bundle; that gives the WARNING return
		// below rather than an exception.
		final URL url = ProEdPlugin.findURL(srcName);
		progress.worked(10);

		final IFile libIFile = project.getFile(dstName);
		// The raw location URI lets EFS write the file on disk before the workspace knows about
		// it.
		final URI dstURI = libIFile.getRawLocationURI();
		progress.worked(10);
		
		if(url == null) {
			final StringBuilder message = new StringBuilder();
			return new Status(
					IStatus.WARNING,
					ProEdPlugin.PLUGIN_ID,
					message.append("Warning: missing resource file. ").append("I normally try to copy ").append(srcName)
					.append(" from this plugin bundle ").append("(usually the JAR plugin file, plugin id: ").append(ProEdPlugin.PLUGIN_ID)
					.append(") into the workspace path: ").append(dstURI)
					.append(" Unfortunately, I can't find it for ").append("some reasons (bad source name, bad bundle, ...)!")
					.append(" I will continue as if nothing went wrong but ").append(" you may have to copy this file by hand.")
					.toString());
		}
		try {
			final IFileStore src = EFS.getStore(url.toURI());
			final IFileStore dst = EFS.getStore(dstURI);
			// EFS.NONE does not allow overwriting, so an existing destination file makes copy
			// throw CoreException.
			src.copy(dst, EFS.NONE, progress.newChild(90));
		} catch(URISyntaxException urise) {
			// should not happen...
			Misc.unreachableStatement(); 
		}
		// A null return means success, and updateStatus then leaves the collected status
		// unchanged.
		return null;
	}
	
	/**
	 * The workbench and the selection are ignored.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
}
