package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;

import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJRadioButton;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.graphModel.PerformerAssignment;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Performer assignment of an atomic activity: either a variable (a property or
 * datafield whose value names the performer, type "Variable") or a callback
 * class (type "Custom"). " " in the variable combo and "" in the callback combo
 * mean no assignment.
 */
public class PerformerAssignmentPanel extends ProEdPanel {

    private static final long serialVersionUID = 1L;

    private final ProEdJRadioButton radioProperty;
    private final ProEdJRadioButton radioCallBack;
    private final ProEdJComboBox comboProperty;
    private final ProEdJComboBox comboCallBack;

    /**
     * Builds the panel.
     *
     * @param variables the names of the variables offered
     * @param assignment the current assignment, or null
     */
    public PerformerAssignmentPanel(String[] variables, PerformerAssignment assignment) {
        super(new GridBagLayout());
        // One extra slot for the leading " " entry meaning no variable: three variables give four
        // items.
        String[] items = new String[variables.length + 1];
        items[0] = " "; //$NON-NLS-1$
        System.arraycopy(variables, 0, items, 1, variables.length);
        comboProperty = new ProEdJComboBox(items);
        // The callback combo starts with a single "" item and is editable, so the class name is
        // typed in.
        comboCallBack = new ProEdJComboBox(new String[] {""}); //$NON-NLS-1$
        comboCallBack.setEditable(true);
        radioProperty = new ProEdJRadioButton(
                PropertiesManager.getProperty("PerformerAssignment.Variable.Text")); //$NON-NLS-1$
        radioCallBack = new ProEdJRadioButton(
                PropertiesManager.getProperty("PerformerAssignment.Custom.Text")); //$NON-NLS-1$
        ButtonGroup group = new ButtonGroup();
        group.add(radioProperty);
        group.add(radioCallBack);
        // Variable is the default; selecting the callback radio below deselects it through the
        // group, so exactly one radio is always selected.
        radioProperty.setSelected(true);
        // CUSTOM.equals also copes with a null type, which falls to the variable branch.
        if (assignment != null && PerformerAssignment.CUSTOM.equals(assignment.getType())) {
            radioCallBack.setSelected(true);
            comboCallBack.setSelectedItem(assignment.getValue());
        } else if (assignment != null) {
            comboProperty.setSelectedItem(assignment.getValue());
        }
        setBorder(javax.swing.BorderFactory.createTitledBorder(
                PropertiesManager.getProperty("PerformerAssignment.Text"))); //$NON-NLS-1$
        add(radioProperty, UtilComponent.componentAlignment(0, 0, GridBagConstraints.WEST, 5, 5, 0, 5, 0, 0));
        add(comboProperty, UtilComponent.componentAlignment(1, 0, GridBagConstraints.WEST, 5, 5, 0, 5, 1, 0));
        add(radioCallBack, UtilComponent.componentAlignment(0, 1, GridBagConstraints.WEST, 5, 5, 5, 5, 0, 0));
        add(comboCallBack, UtilComponent.componentAlignment(1, 1, GridBagConstraints.WEST, 5, 5, 5, 5, 1, 0));
    }

    /**
     * @return true when the assignment is a variable, false for a callback
     */
    public boolean isProperty() {
        return radioProperty.isSelected();
    }

    /**
     * @return the combo of the variables
     */
    public JComboBox getJComboBoxContentProperty() {
        return comboProperty;
    }

    /**
     * @return the combo of the callback class name
     */
    public JComboBox getJComboBoxContentCallBack() {
        return comboCallBack;
    }

    /**
     * @return the radio button choosing a callback
     */
    public ProEdJRadioButton getRadioCallBack() {
        return radioCallBack;
    }
}
