package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.jgraph.graph.DefaultGraphCell;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Deletes an activity, route activity, subflow, block, transition or iteration of the current graph,
 * with what hangs on it, after confirmation.
 */
public class DeleteAction extends ActionDefault {

    private static final long serialVersionUID = -4426400713598244287L;

    /** The cell to delete; null for the graph's selection. */
    private final Object cell;

    /**
     * @param owner the main frame
     * @param cell the cell to delete, or null for the cell selected in the current graph
     */
    public DeleteAction(MainFrame owner, Object cell) {
        super(owner);
        this.cell = cell;
    }

    @Override
    protected ProEdProject.State doAction(ActionEvent evt) {
        final AbstractGraph graph = owner.getGraph();
        // A graph whose enabled property is off refuses every deletion.
        if (graph == null || !graph.isEnabledProperty()) {
            return null;
        }
        final Object selected = cell != null ? cell : graph.getSelectionCell();
        // Only cells that show a model element can be deleted; any other cell is ignored.
        if (!(selected instanceof DefaultGraphCell) || !graph.getMapModelOnCells().containsValue(selected)) {
            return null;
        }
        final Object element = ((DefaultGraphCell) selected).getUserObject();
        // The name defaults to the element's toString; an activity uses its display name, an
        // iteration the unadjusted name of its source activity.
        String name = String.valueOf(element);
        if (element instanceof ProcessActivity) {
            name = Utils.adjustPublicName(((ProcessActivity) element).getName());
        } else if (element instanceof Iteration) {
            name = ((Iteration) element).getSourceActivity().getName();
        }
        // Through Utils.replaceAll the name is inserted literally, even with '$' or '\' in it.
        final String title = Utils.replaceAll(PropertiesManager.getProperty("Delete.Title"), "%ELEMENT", name);
        final String message = Utils.replaceAll(PropertiesManager.getProperty("Delete.Text"), "%ELEMENT", name);
        // Any reply but YES leaves the graph as it is and reports UNCHANGED.
        if (!ProEdDialogPane.Reply.YES.equals(ProEdDialogPane.showDialog(owner, message, title, ProEdDialogPane.Style.YES_NO))) {
            return ProEdProject.State.UNCHANGED;
        }
        graph.deleteCell(selected);
        return ProEdProject.State.CHANGED;
    }
}
