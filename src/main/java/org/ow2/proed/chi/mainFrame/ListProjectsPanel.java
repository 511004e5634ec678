package org.ow2.proed.chi.mainFrame;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.ow2.proed.resources.PropertiesManager;

/**
 * Split panel: the projects list on the left, the desktop and its tools on the right.
 */
public class ListProjectsPanel extends JPanel {

    private static final long serialVersionUID = -7485911853565587716L;

    private static final int DIVIDER_LOCATION = 180;

    private final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    private JComponent listContent;

    public ListProjectsPanel() {
        super(new BorderLayout());
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(DIVIDER_LOCATION);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Sets the main content (the desktop with its tools).
     */
    public void setFirstContent(JComponent content) {
        splitPane.setRightComponent(content);
    }

    /**
     * Sets the projects list.
     */
    public void setSecondContent(JComponent content) {
        listContent = content;
        splitPane.setLeftComponent(content);
        refreshTitle();
    }

    /**
     * Refreshes the title of the projects list.
     */
    public void refreshTitle() {
        if (listContent != null) {
            listContent.setBorder(BorderFactory.createTitledBorder(PropertiesManager.getProperty("ListProjects.Text")));
        }
    }

    /**
     * Lays the split panel out again after a change of look and feel.
     */
    public void refreshSplitPane() {
        splitPane.updateUI();
        splitPane.setDividerLocation(DIVIDER_LOCATION);
    }
}
