/*
 * Extends the standard workbench resource export page with a red status label, two check boxes and
 * a check that the selection can be exported. The base page calls the overridden create methods
 * while it builds its controls and calls validateSourceGroup when it validates. The wizard then
 * reads the selected XPDL files, the overwrite choice and the save result through the public
 * methods. Validation fails when there is no repository connection or when two selected XPDL files
 * share a name, because the export passes only the file name to the repository.
 */
package org.ow2.proed.plugin.wizards;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.WizardExportResourcesPage;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Utils;
import org.ow2.proed.plugin.ProEdPlugin;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Page selecting the XPDL files to export to the workflow repository.
 */
public class ExportWorkflowRepositoryWizardPage0 extends WizardExportResourcesPage
{
	/**
	 * This and the next button are created in createOptionsGroupButtons, so the controls must
	 * exist before the getters are used.
	 */
	Button overwriteExisting;
	
	Button saveEditors;
	
    /**
     * Shows the current validation error and is hidden while the selection is valid.
     */
    Label status;
	
	public ExportWorkflowRepositoryWizardPage0(String pageName,
			IStructuredSelection selection)
	{
		super(pageName, selection);
		
		setTitle(PropertiesManager.getProperty("ExportXpdl.Title"));
		setDescription(PropertiesManager.getProperty("ExportXpdl.Description.Text"));

		ImageDescriptor image = ProEdPlugin.getImageDescriptor("WizardWorkflow.png");
		setImageDescriptor(image);
	}

	protected void createDestinationGroup(Composite parent)
	{		
		// A single space gives the label some initial text; validateSourceGroup sets the real
		// message.
		status = createBoldLabel(parent, " ");
		
		final Image image = ProEdPlugin.getImageDescriptor("endActivity.png").createImage();
		status.setImage(image);
		// The image is released with the label (a color holds no system resource).
		status.addDisposeListener(e -> image.dispose());
		
		// Error text is drawn in pure red.
		status.setForeground(new Color(status.getDisplay(), new RGB(255, 0, 0)));
		
		// Stays hidden until validation finds a problem.
		status.setVisible(false);
	}
	
	/**
	 * Left empty, so events delivered to this listener trigger nothing on this page.
	 */
	public void handleEvent(Event event)
	{

	}
	
	/**
	 * Keeps only files whose extension is xpdl in any case, so a.XPDL is kept while a.xml or a
	 * folder is dropped; an empty selection gives an empty list.
	 */
	public List getSelectedXpdlFiles()
	{
		Vector list = new Vector();
		
		for (Iterator iter = getSelectedResourcesIterator(); iter.hasNext();)
		{
			IResource resource = (IResource)iter.next();
			
			if (resource instanceof IFile)
			{
				if ("xpdl".equalsIgnoreCase(resource.getFileExtension()))
				{
					list.addElement(resource);
				}
			}
		}
		
		return list;
	}
	
	protected boolean validateSourceGroup()
	{
		// Checked first, so a missing connection is reported even when names also clash.
		if (!BonitaEngine.isConnected())
		{
			status.setText(PropertiesManager.getProperty("NotLoggedOnERROR"));
			status.setVisible(true);
			return false;
		}

		// Now check for duplicate names (can happen only when exporting hierarchical)
		// structures
		Hashtable hashtable = new Hashtable();
		
		// The table serves as a set of names, and this shared value is never read.
		Integer one = new Integer(1);
			
		for (Iterator iter = getSelectedResourcesIterator(); iter.hasNext();)
		{
			IResource resource = (IResource)iter.next();
			
			if (resource instanceof IFile)
			{
				if ("xpdl".equalsIgnoreCase(resource.getFileExtension()))
				{
					// Names are compared exactly: a/p.xpdl and b/p.xpdl clash, while p.xpdl and
					// P.xpdl do not.
					if (hashtable.containsKey(resource.getName()))
					{
						status.setText(Utils.replaceAll(
						        PropertiesManager.getProperty("FileDuplicateExportERROR"),
								"%FILENAME_TOKEN",
								resource.getName()));
						status.setVisible(true);
						return false;
					}
					hashtable.put(resource.getName(), one);					
				}
			}
		}
		// Hides an earlier error once the selection passes.
		status.setVisible(false);
		return true;
	}
	
	protected void createOptionsGroupButtons(Group optionsGroup)
	{
        // Both boxes start unchecked, so by default the user is asked about existing entries and
        // no editors are saved.
        overwriteExisting = new Button(optionsGroup, SWT.CHECK);
        overwriteExisting.setText(
                PropertiesManager.getProperty("OverwriteExistingCheck.Text"));
        
        saveEditors = new Button(optionsGroup, SWT.CHECK);
        saveEditors.setText(
                PropertiesManager.getProperty("SaveEditorsCheck.Text"));
	}
	
	public boolean isOverwriteExisting()
	{
		return overwriteExisting.getSelection();
	}
	
	public boolean saveEditors()
	{
		// saveDirtyEditors comes from the base page, and its result decides whether the export
		// goes ahead.
		if (saveEditors.getSelection())
		{
			return saveDirtyEditors();
		}
		return true;
	}
}
