package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdJCheckBox;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Multi-instantiation of an atomic activity: when enabled, a variable and the
 * class of the multi-instantiator.
 */
public class MultiInstantiationPanel extends ProEdPanel {

    private static final long serialVersionUID = 1L;

    private final ProEdJCheckBox checkEnabled;
    private final ProEdJComboBox comboVariable;
    private final ProEdTextField textClassName;

    /**
     * Builds the panel.
     *
     * @param variables the names of the variables offered
     * @param data the current data {variable, class name}, or null
     */
    public MultiInstantiationPanel(String[] variables, String[] data) {
        super(new GridBagLayout());
        checkEnabled = new ProEdJCheckBox(
                PropertiesManager.getProperty("MultiInstantiation.Enabled.Text")); //$NON-NLS-1$
        comboVariable = new ProEdJComboBox(variables);
        textClassName = new ProEdTextField();
        // Only a two-element array counts as existing data; null or any other length leaves the
        // box unchecked and the fields empty.
        if (data != null && data.length == 2) {
            checkEnabled.setSelected(true);
            comboVariable.setSelectedItem(data[0]);
            textClassName.setText(data[1]);
        }
        setBorder(BorderFactory.createTitledBorder(
                PropertiesManager.getProperty("MultiInstantiation.Text"))); //$NON-NLS-1$
        add(checkEnabled, UtilComponent.componentAlignment(0, 0, GridBagConstraints.WEST, 5, 5, 0, 5, 0, 0));
        add(new ProEdJLabel(PropertiesManager.getProperty("MultiInstantiation.Variable.Text") + " :"), //$NON-NLS-1$ //$NON-NLS-2$
                UtilComponent.componentAlignment(0, 1, GridBagConstraints.EAST, 5, 5, 0, 5, 0, 0));
        add(comboVariable, UtilComponent.componentAlignment(1, 1, GridBagConstraints.WEST, 5, 5, 0, 5, 1, 0));
        add(new ProEdJLabel(PropertiesManager.getProperty("MultiInstantiation.Class.Text") + " :"), //$NON-NLS-1$ //$NON-NLS-2$
                UtilComponent.componentAlignment(0, 2, GridBagConstraints.EAST, 5, 5, 5, 5, 0, 0));
        add(textClassName, UtilComponent.componentAlignment(1, 2, GridBagConstraints.WEST, 5, 5, 5, 5, 1, 0));
    }

    /**
     * @return true when multi-instantiation is off, or on with a variable and
     *         a valid class name
     */
    public boolean check() {
        // With the box unchecked the fields are not checked at all. With it checked, a variable
        // must be selected and the trimmed class name must pass Utils.checkValidClassName.
        return !checkEnabled.isSelected() || (comboVariable.getSelectedItem() != null
                && Utils.checkValidClassName(textClassName.getText().trim()));
    }

    /**
     * @return {variable, class name} when enabled, null otherwise
     */
    public String[] getMultiInstanceData() {
        // Unchecked means no multi-instantiation, whatever the fields still hold.
        if (!checkEnabled.isSelected()) {
            return null;
        }
        // check() should pass first: String.valueOf turns a null selection into the text "null".
        return new String[] {String.valueOf(comboVariable.getSelectedItem()),
            textClassName.getText().trim()};
    }

    /**
     * @return the check box enabling multi-instantiation
     */
    public ProEdJCheckBox getCheckEnabled() {
        return checkEnabled;
    }

    /**
     * @return the field of the class name
     */
    public ProEdTextField getTextClassName() {
        return textClassName;
    }
}
