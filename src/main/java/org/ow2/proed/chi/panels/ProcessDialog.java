package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JComponent;

import org.ow2.proed.actions.AbstractValidate;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.exception.ParticipantTypeException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Properties dialog of the main process of a project: name, description, its
 * datafields, participants and hooks.
 */
public class ProcessDialog extends DialogDyn {

    private static final long serialVersionUID = 1L;

    private final ProEdProject project;
    private final WorkflowProcess workflow;
    private ProEdTextField textName;
    private ProEdTextField textDescription;
    private ProEdJTable tableDatafields;
    private ProEdJTable tableParticipants;
    private ProEdTextField textParticipant;
    private ProEdJComboBox comboParticipantType;

    /**
     * Builds the dialog of a project's main process.
     *
     * @param owner main frame
     * @param project the project
     */
    public ProcessDialog(MainFrame owner, ProEdProject project) {
        super("Process", owner, false); //$NON-NLS-1$
        this.project = project;
        // The main workflow is captured once. apply() writes the name and description to both it
        // and the project.
        this.workflow = project.getMyProcesses().getMainWorkflow();
        addComponent(generalTitle(), createPanelGeneral());
        tableDatafields = createTable("Datafield", "InitialValue"); //$NON-NLS-1$ //$NON-NLS-2$
        // The table has only two columns, so no origin text is given for these rows.
        addDatafieldRows(tableDatafields, workflow, null);
        addComponent(PropertiesManager.getProperty("Tab.Datafields.Text"), //$NON-NLS-1$
                createDatafieldsPanel(tableDatafields, workflow, project));
        addComponent(PropertiesManager.getProperty("Tab.Participants.Text"), //$NON-NLS-1$
                createPanelParticipants());
        ProEdJTable tableHooks = createTable("Event", "Hook"); //$NON-NLS-1$ //$NON-NLS-2$
        addHookRows(tableHooks, workflow.getHooks(), null);
        addComponent(PropertiesManager.getProperty("Tab.Hooks.Text"), //$NON-NLS-1$
                createHooksPanel(tableHooks));
        // pack() fixes the final size before the location is taken from getLocationCenter().
        pack();
        setLocation(getLocationCenter());
    }

    private JComponent createPanelGeneral() {
        // Fields: name, description.
        String[] labels = generalLabels();
        // The label is kept as the field's name. The duty label below and the missing-field
        // message in apply() both read it back with getName().
        textName = new ProEdTextField(true, labels[0]);
        textName.setText(project.getName());
        textDescription = new ProEdTextField();
        textDescription.setText(project.getDescription());
        // The name gets a duty label because apply() refuses an empty name. The description has no
        // such check.
        return createFieldsPanel(new JComponent[] {new ProEdDutyLabel(labels[0] + " :"), //$NON-NLS-1$
            new ProEdJLabel(labels[1] + " :")}, new JComponent[] {textName, textDescription}); //$NON-NLS-1$
    }

    private JComponent createPanelParticipants() {
        tableParticipants = createTable("Participant", "Type"); //$NON-NLS-1$ //$NON-NLS-2$
        // The participants collection is raw, so every element must be a Participant or the cast
        // fails.
        for (Iterator it = workflow.getParticipants().iterator(); it.hasNext();) {
            Participant participant = (Participant) it.next();
            addRow(tableParticipants, participant, participant.getType());
        }
        // As with the name field, this label is read back through getName() for the duty label and
        // the missing-field message.
        textParticipant = new ProEdTextField(true,
                PropertiesManager.getProperty("Column.Participant.Text")); //$NON-NLS-1$
        comboParticipantType = new ProEdJComboBox(new String[] {Participant.HUMAN,
            Participant.SYSTEM});
        // Any other type typed in is refused by the model.
        comboParticipantType.setEditable(true);
        UtilComponent.sizingComponent(comboParticipantType, 100, 25);
        ProEdPanel panelNew = new ProEdPanel();
        panelNew.add(new ProEdDutyLabel(textParticipant.getName() + " :")); //$NON-NLS-1$
        textParticipant.setColumns(15);
        panelNew.add(textParticipant);
        panelNew.add(comboParticipantType);
        ProEdPanel panel = new ProEdPanel(new BorderLayout());
        // The returned State tells the validate action whether the project changed.
        panel.add(createTablePanel(tableParticipants, new AbstractValidate(owner) {
            private static final long serialVersionUID = 1L;

            @Override
            protected ProEdProject.State executeActionValidate(ActionEvent evt) {
                return addParticipant();
            }
        }, null, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Column 0 holds the Participant object put there by addRow. A null result is
                // skipped, so the model is left as it is.
                Object participant = deleteSelectedRow(tableParticipants, 0);
                if (participant != null) {
                    workflow.getParticipants().remove(participant);
                }
            }
        }), BorderLayout.CENTER);
        panel.add(panelNew, BorderLayout.NORTH);
        return panel;
    }

    /**
     * Adds the participant whose name and type are entered; an empty name,
     * an existing name or a wrong type is refused with its message.
     *
     * @return CHANGED when added, UNCHANGED when refused
     */
    public ProEdProject.State addParticipant() {
        // A name of only spaces trims to empty and is refused like an empty one.
        String name = textParticipant.getText().trim();
        String message = null;
        if (name.length() == 0) {
            message = PropertiesManager.getProperty("MissingFieldERROR") + textParticipant.getName(); //$NON-NLS-1$
        } else if (workflow.getParticipantByName(name) != null) {
            message = PropertiesManager.getProperty("ExistingNameERROR"); //$NON-NLS-1$
        } else {
            try {
                // The type is read from the editor, so a typed-in value is used and not only a
                // list item. A null item becomes the text "null".
                Participant participant = new Participant(name,
                        String.valueOf(comboParticipantType.getEditor().getItem()), workflow);
                // The model is updated first, then the table. The field is cleared only on
                // success, so a refused entry stays for correction.
                workflow.getParticipants().add(participant);
                addRow(tableParticipants, participant, participant.getType());
                textParticipant.setText(""); //$NON-NLS-1$
                return ProEdProject.State.CHANGED;
            } catch (ParticipantTypeException e) {
                message = e.getMessage();
            }
        }
        // Every refusal path above has set message before reaching this line.
        ProEdDialogPane.showDialog(this, message, ProEdDialogPane.Style.ERROR);
        return ProEdProject.State.UNCHANGED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getHooksElement() {
        return project;
    }

    /**
     * Checks the name and writes the general fields into the project and its
     * main process.
     *
     * @return CHANGED when applied, UNCHANGED when refused
     */
    public ProEdProject.State apply() {
        // The name is trimmed before the check. The description is stored as typed.
        String name = textName.getText().trim();
        if (name.length() == 0) {
            ProEdDialogPane.showDialog(this, PropertiesManager.getProperty("MissingFieldERROR") //$NON-NLS-1$
                    + textName.getName(), ProEdDialogPane.Style.ERROR);
            return ProEdProject.State.UNCHANGED;
        }
        // The project and its main workflow are given the same name and description, so the two
        // stay in step.
        project.setName(name);
        project.setDescription(textDescription.getText());
        workflow.setName(name);
        workflow.setDescription(textDescription.getText());
        // The dialog may have no owner; in that case the project list is not refreshed.
        if (owner != null) {
            owner.updateProjectList(project);
        }
        actionOK();
        dispose();
        return ProEdProject.State.CHANGED;
    }

    /**
     * @return the field of the name
     */
    public ProEdTextField getTextName() {
        return textName;
    }

    /**
     * @return the field of the name of a new participant
     */
    public ProEdTextField getTextParticipant() {
        return textParticipant;
    }

    /**
     * @return the combo of the type of a new participant
     */
    public ProEdJComboBox getComboParticipantType() {
        return comboParticipantType;
    }

    /**
     * @return the table of the datafields
     */
    public ProEdJTable getTableDatafields() {
        return tableDatafields;
    }
}
