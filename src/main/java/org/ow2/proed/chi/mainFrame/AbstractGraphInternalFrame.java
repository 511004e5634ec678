package org.ow2.proed.chi.mainFrame;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Desktop frame showing one graph.
 */
public abstract class AbstractGraphInternalFrame extends JInternalFrame implements IAbstractGraphJComponent {

    private static final long serialVersionUID = 4019221446087547813L;

    private static final int WIDTH = 600, HEIGHT = 420;

    protected MainFrame owner;

    protected AbstractGraph graph;

    /** Project of the process shown. */
    protected final ProEdProject project;

    /**
     * Resizable, closable, maximizable and iconifiable frame.
     */
    protected AbstractGraphInternalFrame(MainFrame owner, ProEdProject project) {
        super("", true, true, true, true);
        this.owner = owner;
        this.project = project;
        setSize(WIDTH, HEIGHT);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // the project of the frame in front is the selected one, and the status bar follows
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                if (project != null) {
                    owner.setProjectSelected(project);
                }
                owner.refreshStatusBar();
            }

            /** The frames of the blocks shown in this graph close with it. */
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                for (JInternalFrame frame : owner.isSwingApp() ? owner.getAllFrames() : new JInternalFrame[0]) {
                    if (frame instanceof BlockActivityInternalFrame
                        && graph.getMapModelOnCells().get(((BlockActivityInternalFrame) frame).getBlockActivity()) != null) {
                        frame.dispose();
                    }
                }
                owner.refreshStatusBar();
            }
        });
    }

    /**
     * Shows the graph in the frame.
     */
    protected void setGraph(AbstractGraph graph) {
        this.graph = graph;
        getContentPane().add(new JScrollPane(graph));
        refreshTitle(null);
        setVisible(true);
    }

    public ProEdProject getProject() {
        return project;
    }

    public AbstractGraph getGraph() {
        return graph;
    }

    /**
     * Sets the title of the frame.
     * @param title the new title, or null to build it from the model
     */
    public void refreshTitle(String title) {
        setTitle(title != null ? title : getModelTitle());
    }

    /**
     * @return the title built from the model shown
     */
    protected abstract String getModelTitle();
}
