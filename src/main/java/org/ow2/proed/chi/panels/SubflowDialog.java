package org.ow2.proed.chi.panels;

import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Properties dialog of a subflow: its general fields, the datafields of its
 * process and its hooks (with those of its process, shown only). Validated by
 * {@link ProcessActivityDialog#applyGeneral()}.
 */
public class SubflowDialog extends ProcessActivityDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Dialog of an existing subflow.
     *
     * @param owner main frame
     * @param subflow the subflow
     */
    public SubflowDialog(MainFrame owner, Subflow subflow) {
        super("Subflow", owner, false, subflow); //$NON-NLS-1$
        // A subflow may have no workflow. In that case no datafields tab is added and the hooks
        // table holds only the subflow's own hooks.
        if (subflow.getWorkflow() != null) {
            // The third column shows where each row comes from. Every row here is marked as coming
            // from the subprocess.
            ProEdJTable tableDatafields = createTable("Datafield", "InitialValue", "Origin"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            addDatafieldRows(tableDatafields, subflow.getWorkflow(),
                    PropertiesManager.getProperty("OriginSubProcess")); //$NON-NLS-1$
            addComponent(PropertiesManager.getProperty("Tab.Datafields.Text"), //$NON-NLS-1$
                    createDatafieldsPanel(tableDatafields, subflow.getWorkflow(), subflow));
        }
        // The hooks tab is always added, even without a workflow.
        ProEdJTable tableHooks = addHooksTab("Event", "Hook", "Origin"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (subflow.getWorkflow() != null) {
            // The process hooks are added after the subflow's own hooks and tagged with their
            // origin.
            addHookRows(tableHooks, subflow.getWorkflow().getHooks(),
                    PropertiesManager.getProperty("OriginProcess")); //$NON-NLS-1$
        }
        pack();
        setLocation(getLocationCenter());
    }
}
