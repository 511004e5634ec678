/*
 * Tests the main window's commands by running its named actions with ActionEvents on the event
 * thread, as the menus would. A TestFrame subclass replaces the file chooser, message box,
 * question prompt and print confirmation. It answers from fields that each test sets before a
 * command and reads afterwards. A new frame is built and shown before each test and disposed after
 * it. The tests cover projects being created, closed, opened, saved and reversioned, and also
 * zoom, grid, look and feel, printing, disabled popup items, tool selection and exit.
 */
package org.ow2.proed.chi.mainFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.ow2.proed.chi.GuiTestSupport.edt;
import static org.ow2.proed.chi.GuiTestSupport.find;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;

import javax.print.StreamPrintService;
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ow2.proed.chi.components.PopupMenus;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdFileChooser;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.plugin.actions.NullAction;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The commands of the main window, run as its menus would run them. The dialogs are
 * answered by the overridden prompt methods.
 */
public class MainFrameTest {

    /**
     * A new window for each test, so the fields and project lists do not carry over.
     */
    private TestFrame frame;

    /** Main window whose prompts answer from fields instead of showing dialogs. */
    static class TestFrame extends MainFrame {
        private static final long serialVersionUID = 1L;
        /**
         * Returned by every file chooser prompt.
         */
        File file;
        /**
         * The file name chosen in the chooser when it is shown, or null if none is chosen.
         */
        String chosenName;
        /**
         * Text of the last message box; stays null while no message has been shown.
         */
        String message;
        /**
         * Returned by every question prompt; NO unless a test changes it.
         */
        ProEdDialogPane.Reply reply = ProEdDialogPane.Reply.NO;
        /**
         * File that printing writes its PostScript into.
         */
        File printed;

        TestFrame() {
            super(false, false, new String[0]);
        }

        @Override
        protected File showFileChooser(ProEdFileChooser chooser, boolean save) {
            // Records the name the command put in the chooser, so a test can check which name was
            // proposed.
            chosenName = chooser.getSelectedFile() == null ? null : chooser.getSelectedFile().getName();
            return file;
        }

        @Override
        public void MessageBox(String msg, ProEdDialogPane.Style style, Component parent) {
            message = msg;
        }

        @Override
        protected ProEdDialogPane.Reply askUser(String msg, ProEdDialogPane.Style style) {
            return reply;
        }

        @Override
        protected boolean confirmPrint(PrinterJob job) {
            try {
                // The job prints through the first PostScript stream service, writing into
                // printed, and true confirms the print. When no such service exists, the indexing
                // error is rethrown as a RuntimeException.
                final StreamPrintService service = PrinterJob.lookupStreamPrintServices("application/postscript")[0]
                    .getPrintService(new FileOutputStream(printed));
                job.setPrintService(service);
                return true;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void setUp() {
        // Built before each frame; the tests read texts through its static getProperty.
        new PropertiesManager();
        frame = new TestFrame();
        frame.setVisible(true);
    }

    @After
    public void tearDown() {
        frame.dispose();
    }

    /** Runs the command on the event thread, as a menu would. */
    private void run(final String command, final Object source) {
        // The source is the frame for most commands; the Grid and Cursor tests pass the menu item
        // or button, as a click on it would.
        edt(() -> frame.getAction(command).actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command)));
    }

    private ProEdProject newProject() {
        run("NewProject", frame);
        // Right after NewProject, the selected project is the one just created.
        return (ProEdProject) frame.getProjectSelected();
    }

    private File tempFile() throws Exception {
        final File f = File.createTempFile("mainframe", ".xpdl");
        f.deleteOnExit();
        return f;
    }

    @Test
    public void startShowsMenusToolbarsAndCommands() {
        // Three menus and two named toolbars, and each id in the menu item and button tables maps
        // to an action.
        assertEquals(3, frame.getJMenuBar().getMenuCount());
        assertNotNull(frame.getbarFactory().getMyToolBars().get("toolbarTools"));
        assertNotNull(frame.getbarFactory().getMyToolBars().get("toolbarWorkflow"));
        for (Object id : frame.getbarFactory().getHashtableMenuItems().keySet()) {
            assertNotNull("menu item " + id, frame.getAction((String) id));
        }
        for (Object id : frame.getbarFactory().getHashtableButtons().keySet()) {
            assertNotNull("button " + id, frame.getAction((String) id));
        }
    }

    @Test
    public void newProjectOpensItsGraph() {
        final ProEdProject project = newProject();
        assertTrue(frame.getProjectManager().getList().contains(project));
        assertNotNull(project.getMyProcesses().getMainWorkflow());
        assertNotNull(frame.getGraphJComponent(project));
        assertNotNull(frame.getGraph());
    }

    @Test
    public void doubleClickInListReopensTheGraph() {
        final ProEdProject project = newProject();
        // Closing the frames drops the project's graph; two clicks in the project list bring it
        // back.
        frame.closeAllframesOfProject(project);
        assertNull(frame.getGraphJComponent(project));
        final JList list = find(frame.getContentPane(), JList.class, 0);
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        assertNotNull(frame.getGraphJComponent(project));
    }

    @Test
    public void closeAsksToSaveAChangedProject() {
        final ProEdProject project = newProject();
        final WorkflowProcess main = project.getMyProcesses().getMainWorkflow();
        main.addProcessActivity(new AtomicActivity("a1", main));
        // CANCEL keeps the changed project open; NO closes it without saving and removes its
        // graph.
        frame.reply = ProEdDialogPane.Reply.CANCEL;
        run("CloseProject", frame);
        assertTrue(frame.getProjectManager().getList().contains(project));
        frame.reply = ProEdDialogPane.Reply.NO;
        run("CloseProject", frame);
        assertFalse(frame.getProjectManager().getList().contains(project));
        assertNull(frame.getGraphJComponent(project));
    }

    @Test
    public void openXpdlAndRefuseItTwice() throws Exception {
        final ProEdProject project = newProject();
        // Saving to the temp file and closing lets OpenProject read it back unchanged. Opening the
        // same file again is refused with FileAlreadyOpenERROR, and the list keeps a single
        // project.
        frame.file = tempFile();
        run("SaveProject", frame);
        run("CloseProject", frame);
        run("OpenProject", frame);
        final ProEdProject opened = (ProEdProject) frame.getProjectSelected();
        assertNotNull(opened);
        assertEquals(project.getName(), opened.getName());
        assertFalse(frame.isProjectChanged(opened));
        run("OpenProject", frame);
        assertEquals(1, frame.getProjectManager().getList().size());
        assertEquals(PropertiesManager.getProperty("FileAlreadyOpenERROR"), frame.message);
    }

    @Test
    public void saveAndSaveAs() throws Exception {
        final ProEdProject project = newProject();
        frame.file = tempFile();
        run("SaveProject", frame);
        assertTrue(frame.file.length() > 0);
        // The project keeps the absolute path of the file it was saved to.
        assertEquals(frame.file.getAbsolutePath(), project.getFileSaved().getPath());
        final File other = tempFile();
        frame.file = other;
        run("SaveAsProject", frame);
        assertEquals(other.getAbsolutePath(), project.getFileSaved().getPath());
        assertFalse(frame.isProjectChanged(project));
    }

    @Test
    public void failedSaveAsKeepsTheFormerFileAndTheChange() throws Exception {
        final ProEdProject project = newProject();
        final File former = tempFile();
        frame.file = former;
        run("SaveProject", frame);
        final WorkflowProcess main = project.getMyProcesses().getMainWorkflow();
        main.addProcessActivity(new AtomicActivity("a1", main));
        // The folder does not exist, so the save fails. The message is FileSaveERROR, a space and
        // the file name, and the former file and the changed state are kept.
        frame.file = new File(former.getParentFile(), "missing-folder/p.xpdl");
        run("SaveAsProject", frame);
        assertEquals(PropertiesManager.getProperty("FileSaveERROR") + " p.xpdl", frame.message);
        assertEquals(former.getAbsolutePath(), project.getFileSaved().getPath());
        assertTrue(frame.isProjectChanged(project));
    }

    @Test
    public void saveAsNewMajorVersion() throws Exception {
        final ProEdProject project = newProject();
        final WorkflowProcess main = project.getMyProcesses().getMainWorkflow();
        final int major = main.getMajorVersion();
        // Read before the command, which raises the major version by one and proposes the next
        // major file name plus .xpdl in the chooser.
        final String expected = project.getNextMajorFileName() + ".xpdl";
        frame.file = tempFile();
        run("SaveMajorVersionProject", frame);
        assertEquals(expected, frame.chosenName);
        assertEquals(major + 1, main.getMajorVersion());
    }

    @Test
    public void zoomRescalesTheGraphAndIsKept() {
        final ProEdProject project = newProject();
        assertFalse(frame.isProjectChanged(project));
        // At 200% the scale is twice the initial one. ZoomOut from there gives 150%, which is 1.5
        // times the initial scale and is stored in the project; an unreadable value such as abc
        // leaves it unchanged.
        frame.setZoom("200%");
        assertEquals(frame.getGraph().getInitialScale() * 2, frame.getGraph().getScale(), 0.001);
        run("ZoomOut", frame);
        assertEquals(frame.getGraph().getInitialScale() * 1.5, frame.getGraph().getScale(), 0.001);
        assertEquals("150%", project.getZoom());
        frame.setZoom("abc");
        assertEquals("150%", project.getZoom());
    }

    @Test
    public void gridIsKeptByTheProjectAndTheXpdl() throws Exception {
        final ProEdProject project = newProject();
        final boolean visible = frame.getGraph().isGridVisible();
        final AbstractButton item = (AbstractButton) frame.getbarFactory().getMenuItem("Grid");
        assertEquals(visible, item.isSelected());
        // The Grid command flips the menu item, the graph and the project together. The setting
        // survives a save, removal and reopening of the file.
        run("Grid", item);
        assertEquals(!visible, item.isSelected());
        assertEquals(!visible, frame.getGraph().isGridVisible());
        assertEquals(!visible, project.isGridVisible());
        frame.file = tempFile();
        run("SaveProject", frame);
        frame.removeProject(project);
        assertEquals(!visible, frame.openProject(frame.file).isGridVisible());
    }

    @Test
    public void lookAndFeelIsSwitched() {
        // The look and feel changes to Nimbus and then back to Metal.
        run("LookAndFeelNimbus", frame);
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        run("LookAndFeelMetal", frame);
        assertEquals("Metal", UIManager.getLookAndFeel().getName());
    }

    @Test
    public void printTheGraph() throws Exception {
        newProject();
        // A successful print shows no message and leaves a non-empty output file.
        frame.printed = tempFile();
        run("PrintGeneral", frame);
        assertNull(frame.message);
        assertTrue(frame.printed.length() > 0);
    }

    @Test
    public void cutCopyPasteDisabledAndInert() {
        // The activity popup has exactly three disabled buttons, and the cut command is bound to a
        // NullAction.
        final JPopupMenu popup = new PopupMenus(frame).createPopupMenuActivity();
        int disabled = 0;
        for (Component item : popup.getComponents()) {
            if (item instanceof AbstractButton && !item.isEnabled()) {
                disabled++;
            }
        }
        assertEquals(3, disabled);
        assertTrue(frame.getAction("CutActivity") instanceof NullAction);
    }

    @Test
    public void cursorToolIsSelectedBack() {
        newProject();
        final AbstractButton cursor = (AbstractButton) frame.getbarFactory().getButton("Cursor");
        final AbstractButton addActivity = (AbstractButton) frame.getbarFactory().getButton("AddActivity");
        // Selecting the add tool unselects Cursor. setSelectedToolbarItem selects it again, and
        // its command restores the default cursor.
        addActivity.setSelected(true);
        assertFalse(cursor.isSelected());
        frame.getUIControls().setSelectedToolbarItem("Cursor", true);
        assertTrue(cursor.isSelected());
        run("Cursor", cursor);
        assertSame(ProEdCursor.getDefaultCursor(), frame.getCursor());
    }

    @Test
    public void exitClosesTheWindowUnlessCancelled() {
        final ProEdProject project = newProject();
        project.setModified(true);
        // With CANCEL the changed project keeps the window displayable; with NO, Exit disposes it.
        frame.reply = ProEdDialogPane.Reply.CANCEL;
        run("Exit", frame);
        assertTrue(frame.isDisplayable());
        frame.reply = ProEdDialogPane.Reply.NO;
        run("Exit", frame);
        assertFalse(frame.isDisplayable());
    }
}
