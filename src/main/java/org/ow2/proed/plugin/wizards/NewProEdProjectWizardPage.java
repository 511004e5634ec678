/*
 * Collects the project name and BAR folder name and validates them on every edit, preparing the
 * Java capability page when they are valid. The checks run in order: the name is not empty, no
 * workspace project already has that name, and the BAR folder name is not empty. The first check
 * that fails becomes the page error and marks the page incomplete. On valid input the page builds
 * a Java project handle and a build path (three source folders, the default JRE container and one
 * library per ProEdPlugin.mapping value) and passes both to the Java page. The wizard reads both
 * names through the getters when it finishes.
 */
package org.ow2.proed.plugin.wizards;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.ui.wizards.JavaCapabilityConfigurationPage;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.ow2.novabpm.util.Misc;
import org.ow2.proed.plugin.ProEdPlugin;

public class NewProEdProjectWizardPage extends WizardPage {
	/**
	 * Shared with the wizard, which later configures the project this page sets up.
	 */
	private final JavaCapabilityConfigurationPage _javaPage;
	
	private Text _projectNameText;
	private Text _projectBarFolderText;
	
	public NewProEdProjectWizardPage(JavaCapabilityConfigurationPage javaPage) {
		super("wizardPage");
		setTitle("ProEd Workflow Project");
		setDescription("This wizard creates a new Bonita Ed Workflow Project.");
		_javaPage = javaPage;
	}
	
	public void createControl(Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Three columns per row: label, text field and a filler label.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		
		Label label = new Label(container, SWT.NONE);
		label.setText("&Project Name:");
		
		_projectNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		_projectNameText.setToolTipText("Specify the name of your Bonita project.");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		_projectNameText.setLayoutData(gd);
		_projectNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					dialogChanged(container);
				} catch(Exception exception) {
					MessageDialog.openError(getShell(), "Error", exception.getMessage() + "For debugging purpose, the stack trace is:" + Misc.getStackTraceFrom(exception));
				}
			}
		});
		// The empty filler completes the three-column row, so the BAR label starts a new row.
		new Label(container, SWT.NONE);

		label = new Label(container, SWT.NONE);
		label.setText("Project &Bar Folder Name:");
		
		_projectBarFolderText = new Text(container, SWT.BORDER | SWT.SINGLE);
		// With this default, typing a project name is enough to complete the page.
		_projectBarFolderText.setText("BAR");
		_projectBarFolderText.setToolTipText("Specify the folder name where Business Archive File (aka: BAR) file) should be generated." +
				"BAR File are simple ZIP file containing at least an XPDL file and all other ressources required (such as Java classes for Hook, " +
				" RoleMapper, PerformerAssign, XForms, dependent libraries and so on)");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		_projectBarFolderText.setLayoutData(gd);
		_projectBarFolderText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					dialogChanged(container);
				} catch (Exception exception) {
					MessageDialog.openError(getShell(), "Error", exception.getMessage() + "For debugging purpose, the stack trace is:" + Misc.getStackTraceFrom(exception));
				}
			}
		});
		
		// The name field starts empty, so the page opens with an error and cannot finish.
		dialogChanged(container);
		setControl(container);
	}

	private void dialogChanged(Composite container) {
		String projectName = getProjectName();
		// The trimmed text is used only for this emptiness check; the untrimmed text becomes the
		// project name.
		if (projectName.trim().length() == 0) {
			updateStatus("Project name must be specified");
			return;
		}
		// getProject returns a handle whether or not the project exists, so exists() tells the two
		// cases apart.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if(project.exists()) {
			updateStatus("Project '" + projectName + "' already exist");
			return;
		}
		String folderBarName = getBarFolderName();
		if (folderBarName.trim().length() == 0) {
			updateStatus("Project BAR folder name must be specified");
			return;
		}
		// The Java page set-up below runs again on every valid edit.
		updateStatus(null);
		final IJavaProject javaProject = JavaCore.create(project);
		final IClasspathEntry[] coreBuildPath = new IClasspathEntry[] {
				JavaCore.newSourceEntry(javaProject.getPath().append("src/java")), // Source Java
				JavaCore.newSourceEntry(javaProject.getPath().append("src/forms")), // Source forms
				JavaCore.newSourceEntry(javaProject.getPath().append("src/xpdl")), // Source XPDL
				JavaRuntime.getDefaultJREContainerEntry() // default JRE container
		};
		
		final Collection<IClasspathEntry> dynamicBuildPath = 
			new ArrayList<IClasspathEntry>(ProEdPlugin.mapping.size());
		
		for(String s:ProEdPlugin.mapping.values()) {
			// Each mapping value is the project-relative destination that copyToProject writes, so
			// each library entry points at a copied file.
			dynamicBuildPath.add(JavaCore.newLibraryEntry(javaProject.getPath().append(s), null, null));
		}
		
		// Example: with two mapping entries the array holds the 4 core entries first, then the 2
		// library entries.
		final IClasspathEntry[] buildPath = new IClasspathEntry[coreBuildPath.length + dynamicBuildPath.size()];
		System.arraycopy(coreBuildPath, 0, buildPath, 0, coreBuildPath.length);
		System.arraycopy(dynamicBuildPath.toArray(), 0, buildPath, coreBuildPath.length, dynamicBuildPath.size());
		
		_javaPage.init(javaProject, null, buildPath, false);
	}
	
	public String getBarFolderName() {
		return _projectBarFolderText.getText();
	}

	/**
	 * A null message clears the error and completes the page; any other message blocks it.
	 */
	private void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
	}
	
	public String getProjectName() {
		return _projectNameText.getText();
	}
	
	@SuppressWarnings("unused")
	private void handleBrowse() {		
		getProjectName();
		
		final ContainerSelectionDialog dialog=
			new ContainerSelectionDialog(
					getShell(),
					ResourcesPlugin.getWorkspace().getRoot(),
					false,
					"Select Project BAR folder");
		
		// The field is updated only when exactly one container is selected, and it gets that
		// container's OS-specific path string.
		if(dialog.open() == Window.OK) {
			final Object[] result = dialog.getResult();
			if(result.length == 1) {
				_projectBarFolderText.setText(((Path)result[0]).toOSString());
			}
		}
	}
}
