/*
 * Each test starts an EngineServer on two free local ports over a new temporary folder and sets
 * the JNDI system properties that point at its RMI port; stop clears them again. saveListOpen
 * drives the main window's actions on the Swing thread through run, with Frame answering the file
 * chooser inside the repository. It checks the saved file, the reopened project and the
 * repository's refusals of bad names. stoppedServerIsNotConnected checks that a stopped server
 * gives no connection and no repository root in the chooser.
 */
package org.ow2.proed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ow2.bonita.server.EngineServer;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdFileChooser;
import org.ow2.proed.chi.components.ProEdFileRepository;
import org.ow2.proed.chi.components.ProEdFileSystemView;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The workflow repository in the standalone editor, against the engine stand-in started
 * in-process on free local ports, with the system properties the logon sets.
 */
public class BonitaEngineTest {

    /**
     * These are the system properties that start sets; stop clears each one so that later tests
     * see no repository connection.
     */
    private static final String[] KEYS = {"remote", "java.naming.factory.initial",
        "java.naming.provider.url"};

    private EngineServer server;

    private File folder;

    /**
     * Opening a socket on port 0 lets the system pick a free port; the socket is closed and only
     * its number is returned.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Before
    public void start() throws Exception {
        folder = Files.createTempDirectory("repository").toFile();
        final int rmiPort = freePort();
        // The RMI port is kept in a variable because the provider URL below must name it.
        server = new EngineServer(rmiPort, freePort(), folder, "admin", "s3cret");
        System.setProperty("java.naming.factory.initial",
                "org.ow2.carol.jndi.spi.MultiOrbInitialContextFactory");
        System.setProperty("java.naming.provider.url", "rmi://localhost:" + rmiPort);
        System.setProperty("remote", "");
    }

    @After
    public void stop() throws Exception {
        // server is null when a test has already stopped it, so it is not stopped twice.
        if (server != null) {
            server.stop();
        }
        for (final String key : KEYS) {
            System.clearProperty(key);
        }
    }

    /** A project saved into the repository from the chooser is listed there and opens equal. */
    @Test
    public void saveListOpen() throws Exception {
        new PropertiesManager();
        final Frame frame = new Frame();
        try {
            run(frame, "NewProject");
            final ProEdProject project = (ProEdProject) frame.getProjectSelected();
            // save makes Frame's chooser return a new file named after the project instead of the
            // one listed file.
            frame.save = true;
            run(frame, "SaveProject");
            // A null message means the save showed no message box.
            assertNull(frame.message);
            final String name = project.getName() + ".xpdl";
            assertEquals(Arrays.asList(name), Arrays.asList(folder.list()));
            run(frame, "CloseProject");
            frame.save = false;
            run(frame, "OpenProject");
            final ProEdProject opened = (ProEdProject) frame.getProjectSelected();
            assertEquals(project.getName(), opened.getName());
            assertTrue(opened.getFileSaved() instanceof ProEdFileRepository);
            // The text stored in the repository must equal the XPDL of the reopened project, so
            // saving and then opening loses nothing.
            assertEquals(BonitaEngine.getXpdlFile(name), frame.toXPDL(opened));
        } finally {
            frame.dispose();
        }
        // These calls run after the window is gone and must leave the folder holding only the one
        // saved file.
        assertFalse("add refuses an existing file", BonitaEngine.addXpdlFile(folder.list()[0], "<a/>"));
        assertFalse("update refuses a missing file", BonitaEngine.updateXPDLFile("Other.xpdl", "<a/>"));
        assertFalse("a name must not leave the folder", BonitaEngine.addXpdlFile("../x.xpdl", "<a/>"));
        assertEquals(1, folder.list().length);
    }

    /** With the stand-in stopped the chooser shows no repository, and nothing hangs. */
    @Test(timeout = 10000)
    public void stoppedServerIsNotConnected() throws Exception {
        server.stop();
        server = null;
        assertFalse(BonitaEngine.isConnected());
        assertNull(BonitaEngine.listXpdlFiles());
        assertFalse(BonitaEngine.addXpdlFile("a.xpdl", "<a/>"));
        // Without a connection, the chooser's roots are exactly the local file system roots, with
        // no repository root appended.
        assertArrayEquals(File.listRoots(), new ProEdFileChooser().getFileSystemView().getRoots());
    }

    /** Main window whose file chooser is answered in the repository, as a user would pick. */
    static class Frame extends MainFrame {
        private static final long serialVersionUID = 1L;
        boolean save;
        String message;

        Frame() {
            super(false, false, new String[0]);
        }

        @Override
        protected File showFileChooser(final ProEdFileChooser chooser, final boolean save) {
            final ProEdFileSystemView view = (ProEdFileSystemView) chooser.getFileSystemView();
            final File[] roots = view.getRoots();
            // The repository root must be the last root. Saving expects an empty repository and
            // opening expects exactly the one saved file.
            assertSame(view.getRepositoryRoot(), roots[roots.length - 1]);
            final File[] files = view.getFiles(view.getRepositoryRoot(), true);
            assertEquals(save ? 0 : 1, files.length);
            return save ? view.createFileObject(view.getRepositoryRoot(),
                    chooser.getProject().getName() + ".xpdl") : files[0];
        }

        String toXPDL(final ProEdProject project) throws Exception {
            // Reflection reaches MainFrame's non-public toXPDL, so the project is serialised the
            // way the editor does it.
            final Method m = MainFrame.class.getDeclaredMethod("toXPDL", ProEdProject.class);
            m.setAccessible(true);
            return (String) m.invoke(this, project);
        }

        @Override
        public void MessageBox(final String msg, final ProEdDialogPane.Style style,
                final Component parent) {
            // Records the message instead of showing a dialog.
            message = msg;
        }

        @Override
        protected ProEdDialogPane.Reply askUser(final String msg, final ProEdDialogPane.Style style) {
            // Every question is answered NO, so no modal dialog blocks the Swing thread.
            return ProEdDialogPane.Reply.NO;
        }
    }

    private static void run(final MainFrame frame, final String command) throws Exception {
        // invokeAndWait runs the action on the Swing event thread and waits for it, so the
        // assertions after run see its effects.
        SwingUtilities.invokeAndWait(() -> frame.getAction(command).actionPerformed(
                new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
    }
}
