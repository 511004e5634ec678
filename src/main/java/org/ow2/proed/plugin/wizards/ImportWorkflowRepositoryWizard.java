/*
 * Brings one XPDL file into the workspace through a single-page wizard, taking it either from the
 * workflow repository or from the local file system. init stores the workbench and the selection
 * and logs on when needed. addPages builds the chooser page, and performFinish reads the chosen
 * file from it. The destination is the first selected project or folder, or the folder of a
 * selected file, and the new file keeps the source's name. An existing file there is replaced only
 * after the user confirms. Editors open on the file are closed before the new content is written.
 */
package org.ow2.proed.plugin.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdFileRepository;
import org.ow2.proed.plugin.ProEdEditor;
import org.ow2.proed.plugin.actions.PluginLogonWorkbenchWindowActionDelegate;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLUtil;

/**
 * Wizard importing an XPDL file from the workflow repository or the file
 * system into the selected workspace container.
 */

public class ImportWorkflowRepositoryWizard extends Wizard implements IImportWizard
{
	private ImportWorkflowRepositoryWizardPage0 page;
	private IWorkbench workbench;
	private IStructuredSelection selection;

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It copies the selected file into the selected container.
	 */
	public boolean performFinish()
	{
		try
		{
			File sourceFile = page.getSelectedFile();

			// When the chosen file does not exist, the import stops with an error and the wizard
			// stays open.
			if (!sourceFile.exists())
			{
				MessageBox box = new MessageBox(
						workbench.getActiveWorkbenchWindow().getShell(),
						SWT.ICON_ERROR | SWT.OK);
				box.setMessage(PropertiesManager.getProperty("NonExistantFileERROR"));
				box.open();
				return false;
			}

			IPath destPath = null;

			// Only the first selected element picks the destination: selecting /proj/proc/a.xpdl
			// targets /proj/proc.
			Object destSelection = selection.getFirstElement();

			if (destSelection instanceof IProject)
			{
				destPath = ((IProject)destSelection).getFullPath();
			}
			else if (destSelection instanceof IFolder)
			{
				destPath = ((IFolder)destSelection).getFullPath();
			}
			else if (destSelection instanceof IFile)
			{
				destPath = ((IFile)destSelection).getFullPath().removeLastSegments(1);
			}
			else
			{
				// Any other selection, including an empty one whose first element is null, ends
				// Finish with false and no message.
				return false;
			}

			IContainer destContainer = getFileContainer(destPath);

			// Only the source's name is kept; its directory is dropped.
			IFile destFile = destContainer.getFile(new Path(sourceFile.getName()));

			if (destFile.exists())
			{
				MessageBox box = new MessageBox(
						workbench.getActiveWorkbenchWindow().getShell(),
						SWT.ICON_QUESTION | SWT.YES | SWT.NO);

				box.setMessage(Utils.replaceAll(PropertiesManager
						.getProperty("FileExistsOverwriteQUERY"), "%FILENAME_TOKEN", destFile
						.getName()));

				if (SWT.NO == box.open())
				{
					return false;
				}

				// Deleted first because creating a file that already exists fails; false means the
				// delete is not forced when the file is out of sync.
				destFile.delete(false, null);
			}

			// Runs whether or not a file was replaced.
			closeEditorForFile(destFile);

			// Create the file. The content is read either from the workflow
			// repository or from the local file
			InputStream fileStream = null;
			// Repository entries are fetched by name and encoded in the encoding that their XML
			// declaration names, so that the file matches its declaration.
			if (sourceFile instanceof ProEdFileRepository)
			{
				String source = BonitaEngine.getXpdlFile(sourceFile.getName());
				fileStream = new ByteArrayInputStream(source.getBytes(XPDLUtil.declaredEncoding(source)));
			}
			else
			{
				// Local files are streamed straight from disk, with their bytes unchanged.
				fileStream = new FileInputStream(sourceFile);
			}

			// Writes the new workspace file; false means not forced, with no progress monitor.
			destFile.create(fileStream, false, null);
		}
		catch (Exception e)
		{
			// Any failure, whether deleting, reading or creating, shows its localized message and
			// returns false, so the wizard stays open.
			MessageBox box = new MessageBox(workbench.getActiveWorkbenchWindow().getShell(),
					SWT.ICON_ERROR | SWT.OK);
			String msg = PropertiesManager.getProperty("FileImportERROR") + "\n"
					+ e.getLocalizedMessage();
			box.setMessage(msg);
			box.open();
			return false;
		}
		return true;
	}

	/**
	 * Stores the workbench and its selection, and logs on if not yet connected.
	 *
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		this.workbench = workbench;

		this.selection = selection;

		// Logon runs before the page is built, because the page only shows the chooser when a
		// connection exists.
		if (!BonitaEngine.isConnected())
		{
			PluginLogonWorkbenchWindowActionDelegate logon = new PluginLogonWorkbenchWindowActionDelegate();
			logon.init(workbench.getActiveWorkbenchWindow());
			logon.run(null);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages()
	{
		// The page builds its chooser in its constructor and picks between the chooser and a
		// message when its control is created.
		page = new ImportWorkflowRepositoryWizardPage0();
		addPage(page);
	}

	/**
	 * Walks a workspace path from its project down through each folder: for /proj/a/b it finds
	 * proj, then a, then b and returns folder b. It returns null as soon as a segment does not
	 * exist, and opens a closed project first so its folders can be looked up.
	 */
	private IContainer getFileContainer(IPath path) throws CoreException
	{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		IContainer container = root.getProject(path.segment(0));

		if (!container.exists())
		{
			return null;
		}

		// The first segment is always looked up as a project, so this cast holds.
		if (!((IProject)container).isOpen())
		{
			((IProject)container).open(null);
		}

		// Starts at 1 because segment 0 is the project.
		for (int i = 1; i < path.segmentCount(); i++)
		{
			container = container.getFolder(new Path(path.segment(i)));
			if (!container.exists())
			{
				return null;
			}
		}

		return container;
	}

	private void closeEditorForFile(IFile file)
	{
		// Close every editor open on the file, discarding unsaved changes.
		try
		{
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			for (int w = 0; w < windows.length; w++)
			{
				IWorkbenchPage[] pages = windows[w].getPages();
				for (int p = 0; p < pages.length; p++)
				{
					IEditorReference[] editors = pages[p].getEditorReferences();
					for (int e = 0; e < editors.length; e++)
					{
						// false does not restore editors that are not yet instantiated; those give
						// null and fail the type test.
						IEditorPart editor = editors[e].getEditor(false);
						if (editor instanceof ProEdEditor)
						{
							if (((ProEdEditor)editor).isProEdProject(file))
							{
								pages[p].closeEditor(editor, false);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Errors are only traced, so a problem while closing editors does not block the
			// import.
			Trace.error("ImportWorkflowRepositoryWizard", //$NON-NLS-1$
					"closeEditorForFile()", e); //$NON-NLS-1$
		}
	}
}
