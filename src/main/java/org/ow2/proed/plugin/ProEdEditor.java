package org.ow2.proed.plugin;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.jdom.Document;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.IProEdFile;
import org.ow2.proed.chi.mainFrame.AbstractGraphInternalFrame;
import org.ow2.proed.chi.mainFrame.BlockActivityInternalFrame;
import org.ow2.proed.chi.mainFrame.GraphInternalFrame;
import org.ow2.proed.chi.mainFrame.IAbstractGraphJComponent;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.plugin.actions.CloseBlockActivityPage;
import org.ow2.proed.plugin.actions.ProEdEditorActionBarContributor;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLProEdProject;
import org.ow2.proed.xpdl.XPDLUtil;

/**
 * Editor of an XPDL file of the workspace. The process is loaded into a hidden PlugInMainFrame;
 * its graph is shown on the first page and each open block activity on a page of its own, as
 * Swing components embedded through SWT_AWT. Swing code calls in from the AWT thread, so the
 * members it uses move to the SWT thread themselves.
 */
public class ProEdEditor extends MultiPageEditorPart {

    /** A page: the graph frame it shows and the activity it belongs to (null: the process). */
    private static class Page {
        final AbstractGraphInternalFrame frame;
        final ProcessActivity activity;

        Page(AbstractGraphInternalFrame frame, ProcessActivity activity) {
            this.frame = frame;
            this.activity = activity;
        }
    }

    /** Pattern of the resource dialog of selectResource. */
    private static final String XPDL_PATTERN = "*.xpdl";

    /** The pages, in page order; changed on the SWT thread only. */
    private final List<Page> pages = new CopyOnWriteArrayList<Page>();

    private volatile int activeIndex = 0;

    private Display display;

    private IFile file;

    private PlugInMainFrame mainFrame;

    private ProEdProject project;

    private ProEdEditorActionBarContributor contributor;

    private volatile boolean dirty = false;

    private File selectedResourceFile;

    /**
     * Loads the file into the hidden main frame.
     */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // Only workspace files are accepted; any other input is refused before super.init.
        if (!(input instanceof IFileEditorInput)) {
            throw new PartInitException(PropertiesManager.getProperty("NonExistantFileERROR"));
        }
        super.init(site, input);
        file = ((IFileEditorInput) input).getFile();
        setPartName(file.getName());
        // Kept so that calls from the AWT thread can reach the SWT thread in swt and swtWait.
        display = site.getShell().getDisplay();
        mainFrame = new PlugInMainFrame(true, false, new String[0], this);
        try {
            Document doc = Utils.loadXMLDocument(file.getLocation().toOSString());
            project = XPDLProEdProject.toModel(doc, mainFrame);
            if (project != null) {
                project.setFileSaved(new ProEdFileWorkspace(file.getFullPath().toString()));
            }
        } catch (Exception e) {
            // A load failure is only traced here. The null check below turns it into a
            // PartInitException naming the file.
            Trace.error(getClass(), "init", e);
        }
        if (project == null) {
            throw new PartInitException(PropertiesManager.getProperty("FileImportERROR") + " " + file.getFullPath());
        }
    }

    @Override
    protected void createPages() {
        // The process page is always index 0 and has a null activity;
        // closeCurrentBlockActivityPages never removes it.
        addGraphPage(new GraphInternalFrame(mainFrame, project), null);
        Menu menu = new Menu(getContainer());
        MenuItem close = new MenuItem(menu, SWT.PUSH);
        close.setText(PropertiesManager.getProperty("CloseBlockActivityPages.Text"));
        // The menu fires on the SWT thread, so the Swing action is handed to the AWT event thread.
        close.addListener(SWT.Selection, event -> EventQueue.invokeLater(() ->
                new CloseBlockActivityPage(mainFrame).actionPerformed(new ActionEvent(mainFrame, ActionEvent.ACTION_PERFORMED, "Close"))));
        getContainer().setMenu(menu);
    }

    /**
     * Adds a page embedding the frame (without its title bar) and returns its index. Ctrl+S in the
     * page saves.
     */
    private int addGraphPage(AbstractGraphInternalFrame frame, ProcessActivity activity) {
        // Drops the internal frame's title bar and border, because the tab shows the title.
        if (frame.getUI() instanceof BasicInternalFrameUI) {
            ((BasicInternalFrameUI) frame.getUI()).setNorthPane(null);
        }
        frame.setBorder(null);
        // keys typed in the graph go to Swing, not to the workbench's key bindings
        frame.getRootPane().registerKeyboardAction(e -> saveMe(),
                KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        Composite composite = new Composite(getContainer(), SWT.EMBEDDED | SWT.NO_BACKGROUND);
        Frame awtFrame = SWT_AWT.new_Frame(composite);
        awtFrame.add(frame);
        // Listed before addPage, so pages.get(i) matches page i once addPage returns its index.
        pages.add(new Page(frame, activity));
        int index = addPage(composite);
        setPageText(index, frame.getTitle());
        return index;
    }

    @Override
    protected void pageChange(int newPageIndex) {
        super.pageChange(newPageIndex);
        // Volatile because getActiveJComponent reads it from the AWT thread.
        activeIndex = newPageIndex;
        final JInternalFrame frame = newPageIndex < pages.size() ? pages.get(newPageIndex).frame : null;
        if (frame != null) {
            // Swing state is changed on the AWT event thread only.
            EventQueue.invokeLater(() -> {
                try {
                    frame.setSelected(true);
                } catch (Exception e) {
                    Trace.error(getClass(), "pageChange", e);
                }
            });
        }
    }

    @Override
    public void removePage(int pageIndex) {
        super.removePage(pageIndex);
        pages.remove(pageIndex);
        // getActivePage gives -1 when no page is active, and activeIndex then falls back to 0.
        activeIndex = Math.max(0, getActivePage());
    }

    /** Runs r on the SWT thread, later when called from another thread. */
    private void swt(Runnable r) {
        // On a UI thread, r runs at once. Otherwise it is queued and dropped if the display or the
        // editor's container is gone by then.
        if (Display.getCurrent() != null) {
            r.run();
        } else if (!display.isDisposed()) {
            display.asyncExec(() -> {
                if (getContainer() != null && !getContainer().isDisposed()) {
                    r.run();
                }
            });
        }
    }

    /** Runs r on the SWT thread and waits for it. */
    private void swtWait(Runnable r) {
        if (Display.getCurrent() != null) {
            r.run();
        } else if (!display.isDisposed()) {
            // Blocks the calling thread until the SWT thread has run r. If the display is
            // disposed, r is not run.
            display.syncExec(r);
        }
    }

    private Page[] pageArray() {
        // A snapshot, so indexing it from the AWT thread never sees pages added or removed in the
        // meantime.
        return pages.toArray(new Page[0]);
    }

    private int indexOf(ProcessActivity activity) {
        Page[] all = pageArray();
        for (int i = 0; i < all.length; i++) {
            // Matches by identity; the process page, whose activity is null, never matches.
            if (all[i].activity != null && all[i].activity == activity) {
                return i;
            }
        }
        return -1;
    }

    public PlugInMainFrame getMainFrame() {
        return mainFrame;
    }

    public ProEdProject getProEdProject() {
        return project;
    }

    public void setActionBarContributor(ProEdEditorActionBarContributor contributor) {
        this.contributor = contributor;
    }

    public ProEdEditorActionBarContributor getActionBarContributor() {
        return contributor;
    }

    /** True if this editor holds the file. */
    public boolean isProEdProject(IProEdFile f) {
        return f != null && file.getLocation() != null && file.getLocation().toOSString().equals(f.getFullPath());
    }

    /** True if this editor holds the file. */
    public boolean isProEdProject(IFile f) {
        return file.equals(f);
    }

    /** The graph component of the active page. */
    public IAbstractGraphJComponent getActiveJComponent() {
        Page[] all = pageArray();
        int i = activeIndex;
        // After a removal, activeIndex may be past the snapshot's end; the process page is then
        // returned.
        return all.length == 0 ? null : all[i < all.length ? i : 0].frame;
    }

    /** Shows the page of the block activity, opening it if needed. */
    public void showBlockActivity(final BlockActivity blockActivity) {
        // The Swing frame is built on the calling thread, and only when no page exists yet. The
        // page itself is added on the SWT thread.
        final int present = indexOf(blockActivity);
        final BlockActivityInternalFrame frame = present >= 0 ? null
                : new BlockActivityInternalFrame(mainFrame, blockActivity, project);
        swt(() -> {
            // Looked up again on the SWT thread, because a page for the block may have been added
            // since the first check.
            int i = indexOf(blockActivity);
            setActivePage(i >= 0 ? i : addGraphPage(frame, blockActivity));
        });
    }

    /** Closes every block activity page; the process page stays. */
    public void closeCurrentBlockActivityPages() {
        swt(() -> {
            // Removes from the last page down to 1, so indices don't shift under the loop and page
            // 0 stays.
            for (int i = getPageCount() - 1; i > 0; i--) {
                removePage(i);
            }
        });
    }

    /** Closes the pages of the activity. */
    public void disposeJComponentsForActivity(final ProcessActivity activity) {
        swt(() -> {
            // Looks up again after each removal, because indices shift and the activity may own
            // more than one page.
            for (int i = indexOf(activity); i >= 0; i = indexOf(activity)) {
                removePage(i);
            }
        });
    }

    public boolean isActivityJComponentPresent(ProcessActivity activity) {
        return indexOf(activity) >= 0;
    }

    /** Sets the tab text of the activity's page. */
    public void refreshTitleForActivity(final ProcessActivity activity, final String title) {
        swt(() -> {
            int i = indexOf(activity);
            if (i >= 0) {
                pages.get(i).frame.refreshTitle(title);
                setPageText(i, title);
            }
        });
    }

    /**
     * Called when an action changed the project: the editor becomes dirty and the tab texts are
     * built again from the model.
     */
    public void refreshTitle() {
        swt(() -> {
            Page[] all = pageArray();
            for (int i = 0; i < all.length; i++) {
                all[i].frame.refreshTitle(null);
                setPageText(i, all[i].frame.getTitle());
            }
            // PROP_DIRTY is fired only on the change from clean to dirty.
            if (!dirty) {
                dirty = true;
                firePropertyChange(PROP_DIRTY);
            }
        });
    }

    /** Sets the cursor on the graph pages. */
    public void setCursor(final Cursor cursor) {
        // Cursors are set on the AWT event thread, on each frame and on its graph.
        EventQueue.invokeLater(() -> {
            for (Page page : pageArray()) {
                page.frame.setCursor(cursor);
                if (page.frame.getGraph() != null) {
                    page.frame.getGraph().setCursor(cursor);
                }
            }
        });
    }

    /** The client area of the workbench window, in display coordinates. */
    public Rectangle getWorkbenchClientDisplayRectangle() {
        // An array lets the lambda hand back its result. It stays an empty rectangle if the
        // display is disposed.
        final Rectangle[] result = {new Rectangle(0, 0, 0, 0)};
        swtWait(() -> {
            Shell shell = getSite().getWorkbenchWindow().getShell();
            Rectangle area = shell.getClientArea();
            Point origin = shell.toDisplay(area.x, area.y);
            result[0] = new Rectangle(origin.x, origin.y, area.width, area.height);
        });
        return result[0];
    }

    /**
     * Asks for an XPDL file of the workspace; getSelectedResourceFile then returns it, or null
     * when the dialog was cancelled.
     */
    public void selectResource() {
        // Cleared first, so a cancelled dialog or one with several results leaves null.
        selectedResourceFile = null;
        swtWait(() -> {
            FilteredResourcesSelectionDialog dialog = new FilteredResourcesSelectionDialog(
                    getSite().getShell(), false, ResourcesPlugin.getWorkspace().getRoot(), IResource.FILE);
            dialog.setInitialPattern(XPDL_PATTERN);
            if (dialog.open() == Window.OK && dialog.getResult().length == 1) {
                IFile selected = (IFile) dialog.getResult()[0];
                selectedResourceFile = new ProEdFileWorkspace(selected.getFullPath().toString());
            }
        });
    }

    public File getSelectedResourceFile() {
        return selectedResourceFile;
    }

    /** Saves the file (MainFrame.saveProject). */
    public void saveMe() {
        // Ctrl+S and AWT callers reach doSave on the SWT thread, without a progress monitor.
        swt(() -> doSave(null));
    }

    /**
     * Writes the project back to the file as XPDL.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
        try {
            Document doc = new Document();
            new XPDLProEdProject(project, mainFrame).toXML(doc);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The XPDL is serialized into memory so the workspace file is written through
            // setContents in one call.
            XPDLUtil.fileOutputter().output(doc, out);
            // force and keepHistory are true: the file is written even when out of sync with the
            // file system, and the old contents go to local history.
            file.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, monitor);
            // Each subflow file returned is refreshed so the workspace sees its new contents.
            // getFileForLocation gives null for files outside the workspace.
            for (Object subflowFile : XPDLProEdProject.saveSubflows(project, mainFrame)) {
                IFile written = ResourcesPlugin.getWorkspace().getRoot()
                        .getFileForLocation(new Path(((File) subflowFile).getAbsolutePath()));
                if (written != null) {
                    written.refreshLocal(IResource.DEPTH_ZERO, null);
                }
            }
            // Reached only when every write succeeded; on failure the editor stays dirty and the
            // error is shown.
            project.setModified(false);
            dirty = false;
            firePropertyChange(PROP_DIRTY);
        } catch (Exception e) {
            Trace.error(getClass(), "doSave", e);
            MessageDialog.openError(getSite().getShell(), file.getName(),
                    PropertiesManager.getProperty("EditorSaveERROR") + "\n" + e.getLocalizedMessage());
        }
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The hidden Swing main frame is disposed on the AWT event thread.
        EventQueue.invokeLater(() -> mainFrame.dispose());
    }
}
