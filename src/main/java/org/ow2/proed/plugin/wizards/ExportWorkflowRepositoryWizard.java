/*
 * Copies the XPDL files selected on the export page from the workspace into the workflow
 * repository held by BonitaEngine. init stores the workbench and the selection and runs the logon
 * action when no connection exists. addPages then builds the page from that selection, so init has
 * to come first. performFinish can save dirty editors first. It then reads each selected file into
 * memory, decodes it by its declared XML encoding, and either updates an existing repository entry
 * or adds a new one. An existing entry is replaced without asking only when the overwrite option
 * is checked.
 */
package org.ow2.proed.plugin.wizards;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Utils;
import org.ow2.proed.plugin.actions.PluginLogonWorkbenchWindowActionDelegate;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLUtil;

/**
 * Wizard exporting the selected XPDL files of the workspace to the
 * workflow repository.
 */

public class ExportWorkflowRepositoryWizard extends Wizard implements IExportWizard
{
	/** The page selecting the files to export */
	private ExportWorkflowRepositoryWizardPage0 page;

	/** The workbench this wizard was invoked from */
	private IWorkbench workbench;

	/** The resources that are selected in the workbench where this wizard was invoked from */
	private IStructuredSelection selection;

	public boolean performFinish()
	{
		try
		{
			// Stops the whole export before any file is sent when the editors could not be saved;
			// with the save option unchecked this test passes.
			if (!page.saveEditors())
			{
				MessageBox box = new MessageBox(
						workbench.getActiveWorkbenchWindow().getShell(),
						SWT.ICON_ERROR | SWT.OK);
				String msg = PropertiesManager.getProperty("EditorSaveERROR");
				box.setMessage(msg);
				box.open();
				return false;
			}

			List list = page.getSelectedXpdlFiles();

			boolean overwriteExisting = page.isOverwriteExisting();

			// One 1 KB buffer is reused for every file, and each read copies only the bytes it
			// returned; a 2500-byte file is copied as 1024, 1024 and 452 bytes.
			byte[] destArray = new byte[1024];

			for (Iterator iter = list.iterator(); iter.hasNext();)
			{
				IFile file = (IFile)iter.next();

				// Remembered so that the save step below calls update rather than add.
				boolean fileExists = false;
				if (BonitaEngine.xpdlFileExists(file.getName()))
				{
					fileExists = true;
					if (!overwriteExisting)
					{
						MessageBox box = new MessageBox(
								workbench.getActiveWorkbenchWindow().getShell(),
								SWT.ICON_QUESTION | SWT.YES | SWT.NO);

						box.setMessage(Utils
								.replaceAll(PropertiesManager.getProperty("FileExistsOverwriteQUERY"),
										"%FILENAME_TOKEN", file.getName()));

						if (SWT.NO == box.open())
						{
							// Answering No skips only this file; the remaining files are still
							// exported.
							continue;
						}
					}
				}

				InputStream sourceStream = file.getContents();
				ByteArrayOutputStream destStream = new ByteArrayOutputStream();
				int size = 0;
				try
				{
					// size starts at 0 so the loop is entered, and the -1 that read returns at end
					// of stream ends it without a write.
					while (size != -1)
					{
						size = sourceStream.read(destArray);

						if (size != -1)
						{
							destStream.write(destArray, 0, size);
						}
					}
				}
				finally
				{
					// Closes the workspace stream even when a read throws.
					sourceStream.close();
				}

				// Decoded in the encoding that the file's XML declaration names; the declaration
				// itself is ASCII, so it is read through ISO-8859-1.
				String destString = destStream.toString(
						XPDLUtil.declaredEncoding(destStream.toString("ISO-8859-1")));

				boolean saveOK;
				if (fileExists)
				{
					saveOK = BonitaEngine.updateXPDLFile(file.getName(), destString);
				}
				else
				{
					saveOK = BonitaEngine.addXpdlFile(file.getName(), destString);
				}
				// A failed save reports the file's path but neither stops the loop nor changes the
				// wizard's result.
				if (!saveOK)
				{
					MessageBox box = new MessageBox(
							workbench.getActiveWorkbenchWindow().getShell(),
							SWT.ICON_ERROR | SWT.OK);
					String msg = PropertiesManager.getProperty("FileExportERROR") + "\n"
							+ file.getFullPath().toOSString();
					box.setMessage(msg);
					box.open();
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, from reading a file or from the engine, ends the loop at that file
			// and returns false, so the wizard stays open.
			MessageBox box = new MessageBox(workbench.getActiveWorkbenchWindow().getShell(),
					SWT.ICON_ERROR | SWT.OK);
			String msg = PropertiesManager.getProperty("FileExportERROR") + "\n"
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

		// Back and Next are not forced on; the wizard has a single page, so only Finish is used.
		setForcePreviousAndNextButtons(false);

		// Logon runs before the page is built, so the connection check in the page's validation
		// can pass.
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
		// Built from the selection stored in init, so the page starts with the workbench's
		// selected resources.
		page = new ExportWorkflowRepositoryWizardPage0("MyName", selection);
		addPage(page);
	}
}
