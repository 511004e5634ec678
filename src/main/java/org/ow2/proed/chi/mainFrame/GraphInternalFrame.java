/*
 * Shows the main process of a project in a desktop frame, with an icon from the resources and a
 * title taken from the project.
 */
package org.ow2.proed.chi.mainFrame;

import java.net.URL;

import javax.swing.ImageIcon;

import org.ow2.proed.chi.graph.ProEdGraph;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Frame showing the main process of a project.
 */
public class GraphInternalFrame extends AbstractGraphInternalFrame {

    private static final long serialVersionUID = -2652924432385786432L;

    public GraphInternalFrame(MainFrame owner, ProEdProject project) {
        super(owner, project);
        setIcon();
        // setGraph titles the frame from project.toDecoratedString() with no null check, so this
        // frame needs a non-null project.
        setGraph(new ProEdGraph(owner, project));
    }

    /**
     * Sets the frame icon of a project's process.
     */
    public void setIcon() {
        final URL url = PropertiesManager.getResource("GraphInternalFrame");
        // When the resource is missing, the frame keeps its default icon.
        if (url != null) {
            setFrameIcon(new ImageIcon(url));
        }
    }

    @Override
    protected String getModelTitle() {
        return project.toDecoratedString();
    }
}
