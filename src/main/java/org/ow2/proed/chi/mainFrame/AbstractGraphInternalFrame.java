package org.ow2.proed.chi.mainFrame;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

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
