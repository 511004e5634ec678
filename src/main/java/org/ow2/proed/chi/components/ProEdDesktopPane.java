package org.ow2.proed.chi.components;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.ow2.proed.chi.mainFrame.GraphInternalFrame;
import org.ow2.proed.chi.mainFrame.IAbstractGraphJComponent;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Desktop holding the graph frames of the projects, subflows and block activities.
 */
public class ProEdDesktopPane extends JDesktopPane {

    private static final long serialVersionUID = -1866524766911786150L;

    /**
     * @return the frame showing the main process of the project, or null
     */
    public IAbstractGraphJComponent getGraphJComponent(ProEdProject project) {
        for (JInternalFrame frame : getAllFrames()) {
            // Projects are compared by identity. The first matching graph frame is returned, and
            // other kinds of frame are skipped.
            if (frame instanceof GraphInternalFrame && ((GraphInternalFrame) frame).getProject() == project) {
                return (GraphInternalFrame) frame;
            }
        }
        return null;
    }
}
