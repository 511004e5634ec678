package org.ow2.proed.chi.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import org.jgraph.graph.DefaultGraphCell;
import org.ow2.proed.Trace;
import org.ow2.proed.actions.AbstractValidate;
import org.ow2.proed.actions.DeleteDeadlineAction;
import org.ow2.proed.actions.DeletePropertyAction;
import org.ow2.proed.actions.EditDeadlineAction;
import org.ow2.proed.actions.EditPropertyAction;
import org.ow2.proed.actions.ValidateDatafield;
import org.ow2.proed.actions.ValidateDeadlineAction;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Properties dialog of an activity: its general fields (name, description,
 * start mode, join) and, as the subclasses ask, the tables of its deadlines,
 * properties and hooks, whose Add/Edit/Delete buttons run the deadline,
 * property and hook actions.
 */
public class ProcessActivityDialog extends DialogDyn {

    private static final long serialVersionUID = 1L;

    /** Start modes offered. */
    public static final String[] START_MODES = {"Manual", "Automatic"}; //$NON-NLS-1$ //$NON-NLS-2$

    /** Joins offered. */
    public static final String[] JOINS = {"AND_JOIN", "XOR_JOIN"}; //$NON-NLS-1$ //$NON-NLS-2$

    /** The activity shown; in ADD mode null until a property or hook is added. */
    protected ProcessActivity activity;

    private ProEdTextField textName;
    private ProEdTextField textDescription;
    private ProEdJComboBox comboStartMode;
    private ProEdJComboBox comboJoin;
    private ProEdJTable tableDeadlines;
    private ProEdJTable tableProperties;
    private ProEdJTable tableHooks;

    /**
     * Builds the dialog with its General section.
     *
     * @param action prefix of the property keys
     * @param owner main frame
     * @param isNew new activity or edited one
     * @param activity the activity shown (may be null for a new one)
     */
    public ProcessActivityDialog(String action, MainFrame owner, boolean isNew,
            ProcessActivity activity) {
        super(action, owner, isNew);
        this.activity = activity;
        // Only the General section is built here; subclasses add the deadline, property and hook
        // sections afterwards through the add methods.
        addComponent(generalTitle(), createPanelGeneral());
    }

    private JComponent createPanelGeneral() {
        // Fields: name, description, start mode, join.
        String[] labels = generalLabels();
        textName = new ProEdTextField(true, labels[0]);
        textDescription = new ProEdTextField();
        comboStartMode = new ProEdJComboBox(START_MODES);
        comboJoin = new ProEdJComboBox(JOINS);
        if (activity != null) {
            textName.setText(activity.getName());
            textDescription.setText(activity.getDescription());
            comboStartMode.setSelectedItem(activity.getStartMode());
            comboJoin.setSelectedItem(activity.getJoin());
        }
        return createFieldsPanel(new JComponent[] {new ProEdDutyLabel(labels[0] + " :"), //$NON-NLS-1$
            new ProEdJLabel(labels[1] + " :"), new ProEdJLabel(labels[2] + " :"), //$NON-NLS-1$ //$NON-NLS-2$
            new ProEdJLabel(labels[3] + " :")}, //$NON-NLS-1$
                new JComponent[] {textName, textDescription, comboStartMode, comboJoin});
    }

    /**
     * Builds the activity held by a new dialog, so that properties and hooks
     * can be attached to it before it is validated.
     *
     * @return the new activity, or null when the dialog cannot build one
     */
    protected ProcessActivity createActivity() {
        // This base class never builds one; subclasses that allow adding properties or hooks to a
        // new activity override this.
        return null;
    }

    /**
     * Built at most once: after a non-null result the same activity is kept. A null result is
     * retried on the next call.
     */
    private ProcessActivity ensureActivity() {
        if (activity == null) {
            activity = createActivity();
        }
        return activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getHooksElement() {
        // Adding a hook in a new dialog creates the activity on demand.
        return ensureActivity();
    }

    /**
     * Adds the section of the deadlines.
     */
    protected void addDeadlinesTab() {
        tableDeadlines = createTable("Deadline", "Hook"); //$NON-NLS-1$ //$NON-NLS-2$
        if (activity != null && activity.getDeadLines() != null) {
            for (Iterator it = activity.getDeadLines().iterator(); it.hasNext();) {
                DeadLine deadline = (DeadLine) it.next();
                addRow(tableDeadlines, deadline, deadline.getHook());
            }
        }
        addComponent(PropertiesManager.getProperty("Tab.Deadlines.Text"), //$NON-NLS-1$
                createTablePanel(tableDeadlines, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // A new dialog and an ADD-mode validator are built for each click; the
                        // validator works on tableDeadlines.
                        DeadlineDialog dialog = new DeadlineDialog(true, owner, null, tableDeadlines);
                        dialog.getButtonValidate().addActionListener(new ValidateDeadlineAction(
                                dialog, tableDeadlines, AbstractValidate.Mode.ADD));
                        dialog.setVisible(true);
                    }
                }, new EditDeadlineAction(owner, tableDeadlines), new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Built on each click so it reads the activity field at that moment, which
                        // may have been created since the section was built.
                        new DeleteDeadlineAction(owner, tableDeadlines, activity,
                                ProcessActivityDialog.this).actionPerformed(evt);
                    }
                }));
    }

    /**
     * Adds the section of the properties (the activity's own ones).
     */
    protected void addPropertiesTab() {
        tableProperties = createTable("Property", "InitialValue"); //$NON-NLS-1$ //$NON-NLS-2$
        if (activity != null) {
            for (Iterator it = activity.getProperties().iterator(); it.hasNext();) {
                Property property = (Property) it.next();
                addRow(tableProperties, property, property.getDatafield().getInitialValue());
            }
        }
        addComponent(PropertiesManager.getProperty("Tab.Properties.Text"), //$NON-NLS-1$
                createTablePanel(tableProperties, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        DatafieldDialog dialog = new DatafieldDialog(owner, true, true);
                        dialog.getButtonValidate().addActionListener(new ValidateDatafield(owner,
                                dialog, ensureActivity(), tableProperties));
                        dialog.setVisible(true);
                    }
                }, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Built on each click for the same reason as the delete action: activity
                        // is read when the button is pressed.
                        new EditPropertyAction(owner, tableProperties, activity)
                                .actionPerformed(evt);
                    }
                }, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        new DeletePropertyAction(owner, tableProperties, activity,
                                ProcessActivityDialog.this).actionPerformed(evt);
                    }
                }));
    }

    /**
     * Adds the section of the hooks: column 0 the event, column 1 the hook.
     *
     * @param columnIds the column ids of the table
     * @return the table of the hooks
     */
    protected ProEdJTable addHooksTab(String... columnIds) {
        tableHooks = createTable(columnIds);
        // A dialog with no activity starts with an empty hook table.
        if (activity != null) {
            addHookRows(tableHooks, activity.getHooks(),
                    PropertiesManager.getProperty("OriginSubProcess")); //$NON-NLS-1$
        }
        addComponent(PropertiesManager.getProperty("Tab.Hooks.Text"), //$NON-NLS-1$
                createHooksPanel(tableHooks));
        return tableHooks;
    }

    /**
     * @return true when the mandatory fields are filled
     */
    public boolean checkFields() {
        // A name of only whitespace counts as missing.
        return textName.getText() != null && textName.getText().trim().length() > 0;
    }

    /**
     * @return the label of the first mandatory field left empty
     */
    public String firstMissingField() {
        // The name is the only field checkFields tests, so it is always the one reported.
        return textName.getName();
    }

    /**
     * @return the name entered
     */
    @Override
    public String getName() {
        // The superclass constructor runs before textName is assigned, so until then the
        // component's own name is used.
        return textName == null ? super.getName() : textName.getText().trim();
    }

    /**
     * Fills the name field.
     *
     * @param name the name
     */
    @Override
    public void setName(String name) {
        // Same fallback as getName while textName is not yet built.
        if (textName == null) {
            super.setName(name);
        } else {
            textName.setText(name);
        }
    }

    /**
     * @return the description entered
     */
    public String getDescription() {
        return textDescription.getText();
    }

    /**
     * @return the start mode chosen ("Manual" or "Automatic")
     */
    public String getStartmode() {
        return (String) comboStartMode.getSelectedItem();
    }

    /**
     * @return the join chosen (e.g. "AND_JOIN")
     */
    public String getJoin() {
        return (String) comboJoin.getSelectedItem();
    }

    /**
     * @return the activity held by the dialog, or null for a new one
     */
    public ProcessActivity getActivity() {
        return activity;
    }

    /**
     * @return the table of the deadlines (column 0 DeadLine)
     */
    public ProEdJTable getTableDeadlines() {
        return tableDeadlines;
    }

    /**
     * @return the table of the properties (column 0 Property)
     */
    public ProEdJTable getListProperties() {
        return tableProperties;
    }

    /**
     * @return the table of the hooks (column 0 event, column 1 Hook)
     */
    public ProEdJTable getTableHooks() {
        return tableHooks;
    }

    /**
     * Checks the general fields and writes them into the edited activity, for
     * the activities that have no validator of their own (route activity,
     * subflow): a missing field or an existing name is refused with its
     * message.
     *
     * @return CHANGED when applied, UNCHANGED when refused
     */
    public ProEdProject.State applyGeneral() {
        if (!checkFields()) {
            ProEdDialogPane.showDialog(this, PropertiesManager.getProperty("MissingFieldERROR") //$NON-NLS-1$
                    + firstMissingField(), ProEdDialogPane.Style.ERROR);
            return ProEdProject.State.UNCHANGED;
        }
        // Assumes an activity is held. Uniqueness is checked only when the trimmed name differs
        // exactly from the current one, so keeping the same name passes.
        if (!activity.getName().equals(getName()) && owner.getProjectSelected() != null
                && ((ProEdProject) owner.getProjectSelected()).existActivity(getName())) {
            ProEdDialogPane.showDialog(this, PropertiesManager.getProperty("ExistingNameERROR"), //$NON-NLS-1$
                    ProEdDialogPane.Style.INFO);
            return ProEdProject.State.UNCHANGED;
        }
        // In the Swing application the graph holding this activity is looked up; otherwise the
        // owner's single graph is used.
        AbstractGraph graph = owner.isSwingApp() ? owner.getGraphContaining(activity) : owner.getGraph();
        // With no graph, or no cell mapped to the activity, the activity is still updated but
        // nothing is redrawn.
        Object cell = graph != null ? graph.getMapModelOnCells().get(activity) : null;
        activity.setName(getName());
        activity.setDescription(getDescription());
        activity.setStartMode(getStartmode());
        activity.setJoin(getJoin());
        if (cell instanceof DefaultGraphCell) {
            try {
                // Re-applies the cell's own attributes so the layout cache refreshes its view with
                // the new values. A failure is traced, and the repaint and CHANGED result still
                // follow.
                graph.getGraphLayoutCache().editCell(cell,
                        ((DefaultGraphCell) cell).getAttributes());
            } catch (RuntimeException e) {
                Trace.error(getClass(), "applyGeneral", e); //$NON-NLS-1$
            }
            graph.repaint();
        }
        // The fields are already written when actionOK runs, and the dialog closes only after it.
        actionOK();
        dispose();
        return ProEdProject.State.CHANGED;
    }

    /**
     * @return the objects of a column of a table
     * @param table the table
     * @param column the column
     */
    protected static List columnOf(ProEdJTable table, int column) {
        // One entry per model row in row order, including null cells.
        List list = new ArrayList();
        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            list.add(table.getModel().getValueAt(i, column));
        }
        return list;
    }
}
