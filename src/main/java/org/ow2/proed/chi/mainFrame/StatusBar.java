package org.ow2.proed.chi.mainFrame;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status bar at the bottom of the main window.
 */
public class StatusBar extends JPanel {

    private static final long serialVersionUID = 6195312806862446018L;

    private final JLabel message = new JLabel(" ");

    public StatusBar() {
        super(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
        add(message, BorderLayout.CENTER);
    }

    /**
     * Shows the message in the bar.
     */
    public void setMessage(String text) {
        // Empty or null text is shown as a single space, which keeps the label's line height so
        // the bar does not collapse.
        message.setText(text == null || text.length() == 0 ? " " : text);
    }

    public String getMessage() {
        // Trimming undoes the placeholder space, so an empty message reads back as "".
        return message.getText().trim();
    }
}
