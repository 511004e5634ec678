/*
 * Shows the file chooser for an import, embedded in SWT through an AWT frame when the repository
 * is connected. Otherwise it shows a centered not-logged-on message and marks the page incomplete,
 * so Finish stays disabled. The chooser is built once in the constructor and read by
 * getSelectedFile.
 */
package org.ow2.proed.plugin.wizards;

import java.awt.Frame;
import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.chi.components.ProEdFileChooser;
import org.ow2.proed.plugin.ProEdPlugin;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Page selecting the XPDL file to import.
 */

public class ImportWorkflowRepositoryWizardPage0 extends WizardPage
{
	/**
	 * Set only in the connected case; it hosts the AWT chooser inside the SWT composite.
	 */
	private Frame chooserFrame;
	
	private Composite container;
	
	private ProEdFileChooser fileChooser;

	public ImportWorkflowRepositoryWizardPage0()
	{
		super("wizardPage");
		
		setTitle(PropertiesManager.getProperty("ImportXpdl.Title"));
		setDescription(PropertiesManager.getProperty("ImportXpdl.Description.Text"));
		
		ImageDescriptor image = ProEdPlugin.getImageDescriptor("WizardWorkflow.png");
		setImageDescriptor(image);
		
		// Create the file selection control
		fileChooser = new ProEdFileChooser(false);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		if (BonitaEngine.isConnected())
		{
			// SWT_AWT.new_Frame requires a composite with the EMBEDDED style.
			container = new Composite(parent, SWT.EMBEDDED);
			
			// Add the file selection control
			chooserFrame = SWT_AWT.new_Frame(container);
			chooserFrame.add(fileChooser);
		}
		else
		{
			container = new Composite(parent, SWT.CENTER);
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			container.setLayout(layout);
			Label msg = new Label(container, SWT.CENTER);
			GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
			gridData.horizontalAlignment = SWT.CENTER;
			gridData.verticalAlignment = SWT.CENTER;
			gridData.grabExcessHorizontalSpace = true;
			gridData.grabExcessVerticalSpace = true;
			msg.setLayoutData(gridData);
			msg.setText(PropertiesManager.getProperty("NotLoggedOnERROR"));
			
	        // Keeps Finish disabled, so performFinish never reads a chooser the user has not seen.
	        setPageComplete(false);
	        
		}
		setControl(container);
	}
	
	public File getSelectedFile()
	{
		// Called on Finish: the chooser approves its current selection first, and the selected
		// file is read only after that.
		fileChooser.approveSelection();
		return fileChooser.getSelectedFile();
	}
}
