package org.ow2.proed.chi.panels;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BoxLayout;

import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Properties dialog of an atomic activity: the general fields, the performer
 * (a participant of the process), its assignment, the multi-instantiation,
 * and the deadlines, properties and hooks. Validated by ValidateActivity.
 */
public class ActivityDialog extends ProcessActivityDialog {

    private static final long serialVersionUID = 1L;

    private ProEdJComboBox comboPerformer;
    private PerformerAssignmentPanel performerAssignmentPanel;
    private MultiInstantiationPanel multiInstantiationPanel;

    /**
     * Dialog of a new atomic activity.
     *
     * @param isNew true
     * @param owner main frame
     */
    public ActivityDialog(boolean isNew, MainFrame owner) {
        this(isNew, owner, null);
    }

    /**
     * Dialog of an atomic activity.
     *
     * @param isNew new activity or edited one
     * @param owner main frame
     * @param activity the activity shown (null for a new one)
     */
    public ActivityDialog(boolean isNew, MainFrame owner, AtomicActivity activity) {
        super("Activity", owner, isNew, activity); //$NON-NLS-1$
        // Tab order follows these calls, with the performer tab first. pack() comes after the last
        // tab so the size fits every tab. Centering comes after pack() because it needs the final
        // size.
        addComponent(PropertiesManager.getProperty("Tab.Performer.Text"), createPanelPerformer()); //$NON-NLS-1$
        addDeadlinesTab();
        addPropertiesTab();
        addHooksTab("Event", "Hook"); //$NON-NLS-1$ //$NON-NLS-2$
        pack();
        setLocation(getLocationCenter());
    }

    private WorkflowProcess workflow() {
        // The activity's own workflow wins. A new activity falls back to the main frame's current
        // workflow, and this gives null when neither exists.
        if (activity != null && activity.getContainerWorkflow() != null) {
            return activity.getContainerWorkflow();
        }
        return owner != null ? owner.getWorkflowConcerned() : null;
    }

    private ProEdPanel createPanelPerformer() {
        WorkflowProcess workflow = workflow();
        Set participants = new LinkedHashSet();
        // The blank first entry means "no performer", and getPerformer() maps it back to null. The
        // ordered set keeps it first and drops duplicate participant names.
        participants.add(" "); //$NON-NLS-1$
        // Variable names are the activity's property datafields first, then the workflow's
        // datafields. A name found in both is kept once, in its first position.
        Set variables = new LinkedHashSet();
        if (activity != null) {
            for (Iterator it = activity.getAllProperties().iterator(); it.hasNext();) {
                variables.add(((Property) it.next()).getDatafield().getName());
            }
        }
        if (workflow != null) {
            for (Iterator it = workflow.getParticipants().iterator(); it.hasNext();) {
                participants.add(((Participant) it.next()).getName());
            }
            for (Iterator it = workflow.getDatafields().iterator(); it.hasNext();) {
                variables.add(((Datafield) it.next()).getName());
            }
        }
        // The assignment and multi-instantiation panels get the same list of variable names.
        String[] names = (String[]) variables.toArray(new String[0]);
        // The activity must be an AtomicActivity or null. Any other type throws ClassCastException
        // here.
        AtomicActivity atomic = (AtomicActivity) activity;
        comboPerformer = new ProEdJComboBox(participants.toArray());
        UtilComponent.sizingComponent(comboPerformer, 200, 25);
        if (atomic != null && atomic.getPerformer() != null) {
            comboPerformer.setSelectedItem(atomic.getPerformer());
        }
        performerAssignmentPanel = new PerformerAssignmentPanel(names,
                atomic != null ? atomic.getPerformerAssignment() : null);
        multiInstantiationPanel = new MultiInstantiationPanel(names,
                atomic != null ? atomic.getMultiInstanceData() : null);
        ProEdPanel panelPerformer = new ProEdPanel();
        panelPerformer.add(new ProEdJLabel(PropertiesManager.getProperty("Activity.Performer.Text") + " :")); //$NON-NLS-1$ //$NON-NLS-2$
        panelPerformer.add(comboPerformer);
        ProEdPanel panel = new ProEdPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(panelPerformer);
        panel.add(performerAssignmentPanel);
        panel.add(multiInstantiationPanel);
        return panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ProcessActivity createActivity() {
        // A new activity is bound to the same workflow the performer list was built from.
        return new AtomicActivity(getName(), workflow());
    }

    /**
     * @return the name of the participant chosen as performer, or null
     */
    public String getPerformer() {
        Object performer = comboPerformer.getSelectedItem();
        // Both the blank entry and no selection mean no performer.
        return performer == null || " ".equals(performer) ? null : performer.toString(); //$NON-NLS-1$
    }

    /**
     * @return the combo of the performer
     */
    public ProEdJComboBox getComboPerformer() {
        return comboPerformer;
    }

    /**
     * @return the performer assignment panel
     */
    public PerformerAssignmentPanel getPerformerAssignmentPanel() {
        return performerAssignmentPanel;
    }

    /**
     * @return the multi-instantiation panel
     */
    public MultiInstantiationPanel getMultiInstantiationPanel() {
        return multiInstantiationPanel;
    }

    /**
     * @return false when multi-instantiation is on without a variable or a
     *         valid instantiator class
     */
    public boolean checkMultiInstantiation() {
        return multiInstantiationPanel.check();
    }

    /**
     * @return false when a row of the hook table holds no named hook
     */
    public boolean checkConsistency() {
        // Column 1 of the hook table holds the hooks. An empty table passes, but one row that is
        // not a Hook or has a null or empty name fails.
        for (Iterator it = columnOf(getTableHooks(), 1).iterator(); it.hasNext();) {
            Object hook = it.next();
            if (!(hook instanceof Hook) || ((Hook) hook).getName() == null
                    || ((Hook) hook).getName().length() == 0) {
                return false;
            }
        }
        return true;
    }
}
