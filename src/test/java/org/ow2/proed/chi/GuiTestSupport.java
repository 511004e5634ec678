package org.ow2.proed.chi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Drives the editor's windows from a test: runs code on the event thread, waits for the modal
 * dialogs it opens, answers their message boxes and finds their components.
 */
public final class GuiTestSupport {

    private GuiTestSupport() {
    }

    /** Runs r on the event thread and waits for it. */
    public static void edt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The windows shown now. */
    public static List<Window> showing() {
        List<Window> list = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                list.add(w);
            }
        }
        return list;
    }

    /** Waits for a shown window of the type that is not among before. */
    public static <T extends Window> T window(Class<T> type, List<Window> before) throws InterruptedException {
        // Polls 200 times at 50 ms, so it waits about ten seconds before failing with an
        // AssertionError.
        for (int i = 0; i < 200; i++) {
            for (Window w : showing()) {
                // Windows listed in before are skipped, so a dialog of the same type that was
                // already open is not returned.
                if (type.isInstance(w) && !before.contains(w)) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits for a shown window of the type (a modal dialog opened by the program). */
    public static <T extends Window> T window(Class<T> type) throws InterruptedException {
        return window(type, Collections.<Window>emptyList());
    }

    /** Starts r on the event thread and returns the new window of that type it shows. */
    public static <T extends Window> T open(Runnable r, Class<T> type) throws InterruptedException {
        // The snapshot is taken before r is queued, so the window r opens cannot be in it.
        List<Window> before = showing();
        // This uses invokeLater because a modal window blocks its caller until it closes, and
        // invokeAndWait would hang here.
        SwingUtilities.invokeLater(r);
        return window(type, before);
    }

    /** Runs r on the event thread; returns the message it shows (answered by Yes, or closed), or null. */
    public static String message(Runnable r, boolean yes) {
        List<Window> before = showing();
        SwingUtilities.invokeLater(r);
        // This empty task runs after r, so by then r has either finished or is held in the modal
        // loop of the message it shows.
        edt(() -> { });
        for (Window w : showing()) {
            if (w instanceof ProEdDialogPane && !before.contains(w)) {
                String text = find(w, JLabel.class, 0).getText();
                // With yes set, the button whose text is the Yes label is clicked; otherwise the
                // message window is disposed without an answer.
                edt(yes ? find(w, JButton.class, PropertiesManager.getProperty("buttonYes.Text"), 0)::doClick : w::dispose);
                // the command that showed the message goes on once its modal loop has ended
                edt(() -> { });
                edt(() -> { });
                return text;
            }
        }
        // Returns null when r showed no new ProEdDialogPane.
        return null;
    }

    /** The index-th component of the type in the container. */
    public static <T> T find(Container c, Class<T> type, int index) {
        return find(c, type, null, index);
    }

    /** The index-th component of the type (with that text for buttons, unless null) in the container. */
    public static <T> T find(Container c, Class<T> type, String text, int index) {
        List<Component> found = new ArrayList<>();
        collect(c, type, text, found);
        // Matches are counted depth first, in container order; an index past the last match throws
        // IndexOutOfBoundsException.
        return type.cast(found.get(index));
    }

    private static void collect(Container c, Class<?> type, String text, List<Component> found) {
        for (Component child : c.getComponents()) {
            // A non-null text casts the match to AbstractButton, so text must only be given for
            // button types.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                found.add(child);
            }
            if (child instanceof Container) {
                collect((Container) child, type, text, found);
            }
        }
    }
}
