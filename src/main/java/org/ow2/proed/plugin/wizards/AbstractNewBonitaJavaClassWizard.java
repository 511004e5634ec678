/*
 * Creates a new public Java class that implements a given interface, then opens it in the Java
 * editor. A subclass passes the interface to the constructor. init builds a standard JDT new-class
 * page preset with that interface, and addPages adds that same page, so init must run before
 * addPages. On Finish, performFinish runs doFinish as a forked, non-cancelable operation. doFinish
 * creates the type through the page, then posts the opening of the editor to the UI thread. A
 * failure in type creation is shown as an error dialog, and the wizard stays open.
 */
package org.ow2.proed.plugin.wizards;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.ow2.novabpm.util.Misc;

public abstract class AbstractNewBonitaJavaClassWizard extends Wizard implements INewWizard {
	
	private NewClassWizardPage page;
	/**
	 * The interface that init adds to the new class; its simple name also appears in the progress
	 * messages.
	 */
	private Class<?> clazz;

	/**
	 * Takes the interface that init later adds as a super-interface of the generated class.
	 */
	public AbstractNewBonitaJavaClassWizard(Class< ? > clazz) {
		// Needed because performFinish runs its work in the container with a progress monitor.
		setNeedsProgressMonitor(true);
		this.clazz = clazz;
	}
	
	@Override
	public void addPages() {
		// Relies on init having created the page; before that the field is null.
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					doFinish(monitor);
				} catch (CoreException e) {
					// Wrapping lets the checked CoreException leave IRunnableWithProgress.run;
					// performFinish unwraps it to show its message.
					throw new InvocationTargetException(e);
				} catch (InterruptedException e) {
					MessageDialog.openInformation(getShell(), "File creation interruption", e.getMessage());
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// true forks the work off the UI thread and false disables cancel; returning false
			// from performFinish keeps the wizard open.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException
					.getMessage());
			return false;
		}
		return true;
	}
	
	private void doFinish(IProgressMonitor monitor) throws CoreException,
			InterruptedException {
		String msgPart = "Java " + clazz.getSimpleName() + " file";
		// The task gets 100 units and type creation takes 50 of them, so a finished child moves
		// the bar to half; the monitor.done call in run completes it.
		SubMonitor progress = SubMonitor.convert(monitor, "Creating " + msgPart, 100);
		page.createType(progress.newChild(50));
		progress.setTaskName("Opening " + msgPart + " for edition");
		// Read only after createType has filled it in, and held in a final local so the UI
		// runnable can use it.
		final IType type = page.getCreatedType();
		// The forked work is not on the UI thread, so opening the editor is posted asynchronously
		// to the display thread.
		getShell().getDisplay().asyncExec(new Runnable() {
	            public void run() {
	                try {
	                    IWorkbenchPage page = PlatformUI.getWorkbench()
	                            .getActiveWorkbenchWindow().getActivePage();
	                    IEditorPart editor = JavaUI.openInEditor(type);
	                    page.activate(editor);
	                } catch (CoreException coreException) {
	                    // An editor that cannot be opened only yields a dialog with the stack
	                    // trace; the created type stays in place.
	                    MessageDialog.openError(PlatformUI.getWorkbench()
	                            .getActiveWorkbenchWindow().getShell(),
	                            "Error opening editor", coreException.getMessage()
	                            + Misc.LINE_SEPARATOR
	                            + "For debugging purposes, the stack trace is: "
	                            + Misc.getStackTraceFrom(coreException));
	                }
	            }
	        });
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		page = new NewClassWizardPage();
		page.init(selection);
		// The interface is given by its fully qualified name, so the new class declares it in its
		// implements clause.
		page.addSuperInterface(clazz.getName());
		// Makes the class public; false keeps the modifier controls from being changed on the
		// page.
		page.setModifiers(Flags.AccPublic, false);
	}

}
