/*
 * Runs the plug-in's logon action with no workbench, against a live EngineServer. start gives each
 * test a fresh temporary folder, two free ports, a server that accepts one account, and a new
 * Shell. logon hands the action a proxy window whose getShell is that shell, queues the answer
 * timer and runs the action. The timer fills in the logon dialog and presses OK, or closes any
 * message box and records it in errorShown, until the shell is disposed. Each test then checks the
 * system properties "remote" and "java.naming.provider.url" and BonitaEngine.isConnected().
 */
package org.ow2.proed.plugin;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ow2.bonita.server.EngineServer;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.plugin.actions.PluginLogonWorkbenchWindowActionDelegate;
import org.ow2.proed.plugin.chi.panels.PluginLogonDialog;

/**
 * The logon of the plug-in without a workbench: the logon dialog filled in as a user would, JAAS to the engine stand-in.
 * Each test has its own server: the second logon fails if a JAAS configuration read before is kept.
 */
public class PluginLogonTest {

    private EngineServer server;
    private int rmiPort;
    private int httpPort;
    private Display display;
    private Shell shell;
    /**
     * Only the answer timer sets this. JUnit 4 makes a new instance for each test, so it starts
     * false in each one.
     */
    private boolean errorShown;

    public static int freePort() throws Exception {
        // Binding port 0 makes the system choose a free port. Try-with-resources closes the socket
        // before the number is returned, so the server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Before
    public void start() throws Exception {
        File folder = Files.createTempDirectory("repository").toFile();
        rmiPort = freePort();
        httpPort = freePort();
        // logonThenRepositoryConnected types the password given here. Any other password, as in
        // wrongPasswordRefused, fails checkLogin.
        server = new EngineServer(rmiPort, httpPort, folder, "admin", "s3cret");
        display = Display.getDefault();
        shell = new Shell(display);
        // Cleared so that wrongPasswordRefused sees null unless this test's own logon set it.
        System.clearProperty("remote");
    }

    @After
    public void stop() throws Exception {
        // Once the shell is disposed, the answer timer returns without scheduling itself again.
        shell.dispose();
        server.stop();
        System.clearProperty("remote");
        System.clearProperty("java.naming.provider.url");
    }

    /**
     * Pre-order walk: each control is added before its own children. answer relies on this order
     * to decide which value goes into which Text.
     */
    private static java.util.List<Control> controls(Composite c, java.util.List<Control> out) {
        for (Control k : c.getChildren()) {
            out.add(k);
            if (k instanceof Composite) {
                controls((Composite) k, out);
            }
        }
        return out;
    }

    /** Types the values in the logon dialog once it is open and presses OK; closes error boxes. */
    private void answer(final String password) {
        // timerExec runs the body on the display thread after 100 ms, when that display dispatches
        // events.
        display.timerExec(100, new Runnable() {
            public void run() {
                if (shell.isDisposed()) {
                    return;
                }
                for (Shell s : display.getShells()) {
                    // JFace windows store themselves as their shell's data, so this is how an open
                    // MessageDialog or logon dialog is found among all shells of the display.
                    if (s.getData() instanceof MessageDialog) {
                        errorShown = true;
                        ((MessageDialog) s.getData()).close();
                    } else if (s.getData() instanceof PluginLogonDialog) {
                        // Texts get these values in walk order: user, password, host, HTTP port,
                        // RMI port. For example, with httpPort 50123 the fourth Text gets "50123".
                        // The Texts must come before the OK button in that order to be filled by
                        // the time it fires.
                        String[] values = {"admin", password, "localhost", "" + httpPort, "" + rmiPort};
                        int i = 0;
                        for (Control k : controls(s, new java.util.ArrayList<Control>())) {
                            if (k instanceof Text) {
                                ((Text) k).setText(values[i++]);
                            } else if (k instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(k.getData())) {
                                // JFace Dialog stores a button's id as its data, so this finds OK
                                // and sends it a Selection event, as a click would.
                                k.notifyListeners(SWT.Selection, null);
                            }
                        }
                    }
                }
                // Runs again every 100 ms, so a message box that opens after OK is also seen and
                // closed.
                display.timerExec(100, this);
            }
        });
    }

    private void logon(String password) {
        PluginLogonWorkbenchWindowActionDelegate action = new PluginLogonWorkbenchWindowActionDelegate();
        // Every method of the proxy other than getShell returns null.
        action.init((IWorkbenchWindow) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWorkbenchWindow.class}, (proxy, m, args) -> m.getName().equals("getShell") ? shell : null));
        // Queued before run so that it is already waiting when the action opens its dialog.
        answer(password);
        action.run(null);
    }

    @Test
    public void logonThenRepositoryConnected() {
        logon("s3cret");
        assertFalse(errorShown);
        assertEquals("", System.getProperty("remote"));
        assertEquals("rmi://localhost:" + rmiPort, System.getProperty("java.naming.provider.url"));
        assertTrue(BonitaEngine.isConnected());
    }

    @Test
    public void wrongPasswordRefused() {
        logon("wrong");
        assertTrue(errorShown);
        // A refused logon leaves "remote" unset, as start cleared it.
        assertNull(System.getProperty("remote"));
        assertFalse(BonitaEngine.isConnected());
    }
}
