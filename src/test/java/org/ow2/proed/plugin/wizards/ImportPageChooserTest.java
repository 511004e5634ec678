/*
 * Checks that the repository file picked in the import wizard's first page is the one the page
 * reports and the engine reads. The test starts an EngineServer whose folder holds one a.xpdl and
 * points the JNDI system properties at its RMI port. It then opens the page in a non-blocking
 * WizardDialog. On the AWT thread it finds the ProEdFileChooser in any frame, moves it to the
 * repository root, waits, and selects the only list entry. Finally it checks
 * page.getSelectedFile() and reads the file back through BonitaEngine. The finally block disposes
 * the shell, stops the server and clears "remote" even when an assertion fails.
 */
package org.ow2.proed.plugin.wizards;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.ow2.bonita.server.EngineServer;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.chi.components.ProEdFileChooser;
import org.ow2.proed.chi.components.ProEdFileRepository;
import org.ow2.proed.chi.components.ProEdFileSystemView;

/**
 * The first page of the import from the repository, without a workbench: the repository file clicked in the embedded chooser is
 * the one the import reads.
 */
public class ImportPageChooserTest {

    /**
     * Depth-first: returns c itself if it has the type, otherwise the first match among its
     * descendants in component order, or null.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                T t = find(k, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void repositoryFileChosen() throws Exception {
        File folder = Files.createTempDirectory("repository").toFile();
        Files.write(new File(folder, "a.xpdl").toPath(), "<Package/>".getBytes("UTF-8"));
        int rmiPort = org.ow2.proed.plugin.PluginLogonTest.freePort();
        // The HTTP port is rmiPort + 1, for example 50200 and 50201. Nothing in this test calls
        // the HTTP side.
        EngineServer server = new EngineServer(rmiPort, rmiPort + 1, folder, "admin", "s3cret");
        System.setProperty("java.naming.factory.initial", "org.ow2.carol.jndi.spi.MultiOrbInitialContextFactory");
        System.setProperty("java.naming.provider.url", "rmi://localhost:" + rmiPort);
        // These point the editor's JNDI lookups at this server and are set before the wizard page
        // is built.
        System.setProperty("remote", "");
        Shell shell = new Shell(Display.getDefault());
        try {
            final ImportWorkflowRepositoryWizardPage0 page = new ImportWorkflowRepositoryWizardPage0();
            WizardDialog dialog = new WizardDialog(shell, new Wizard() {
                public void addPages() {
                    addPage(page);
                }

                public boolean performFinish() {
                    return true;
                }
            });
            // A non-blocking open returns at once, leaving the test thread free to drive the
            // chooser.
            dialog.setBlockOnOpen(false);
            dialog.open();
            // A one-element array, so the lambdas below can store the chooser they find.
            final ProEdFileChooser[] chooser = new ProEdFileChooser[1];
            EventQueue.invokeAndWait(() -> {
                for (Frame f : Frame.getFrames()) {
                    // Keeps the first chooser found across all frames. If there is none, the next
                    // line throws.
                    chooser[0] = chooser[0] != null ? chooser[0] : find(f, ProEdFileChooser.class);
                }
                chooser[0].setCurrentDirectory(((ProEdFileSystemView) chooser[0].getFileSystemView()).getRepositoryRoot());
            });
            // Gives the chooser time to list the repository root before its list is read.
            Thread.sleep(1500);
            EventQueue.invokeAndWait(() -> {
                JList<?> list = find(chooser[0], JList.class);
                // Only a.xpdl is in the folder, so the list must have exactly one entry.
                assertEquals(1, list.getModel().getSize());
                list.setSelectedIndex(0);
            });
            // Read after invokeAndWait has returned, so the selection is already made.
            File chosen = page.getSelectedFile();
            assertTrue(chosen instanceof ProEdFileRepository);
            // The chosen file's bare name is its repository name, and its content is the text
            // written above.
            assertEquals("<Package/>", BonitaEngine.getXpdlFile(chosen.getName()));
            dialog.close();
        } finally {
            shell.dispose();
            server.stop();
            System.clearProperty("remote");
        }
    }
}
