package org.ow2.proed.chi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdButton;
import org.ow2.proed.chi.components.ProEdJCheckBox;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.components.ProEdJPasswordField;
import org.ow2.proed.chi.components.ProEdJRadioButton;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextArea;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.components.ProEdToggleButton;

/**
 *	This class is a generic class used to handle the components of UI.
 * 
 */
public class UtilComponent {
	
	/**
	 * Sets the size of specified JComponent >> x and y, min = x and y max = x * 2 and y * 2
	 * 
	 * @param myComponent : Component concerned
	 * @param x : size
	 * @param y : size
	 */
	public static void sizingComponent(final JComponent myComponent, final int x, final int y) {
		// Minimum equals preferred and maximum is double. For example, (100, 20) gives a 100x20
		// minimum and preferred size and a 200x40 maximum.
		try {
			myComponent.setPreferredSize(new Dimension(x, y));
			myComponent.setMinimumSize(new Dimension(x, y));
			myComponent.setMaximumSize(new Dimension((x * 2), (y * 2)));
		}
		catch (final Exception e) {
			Trace.error(UtilComponent.class, "sizingComponent()", e);
		}
	}

	/**
	 * Handles gridbagconstraints
	 * 
	 * @param gridX : This value specifies the cell containing the leading edge of the component's display area
	 * @param gridY : This value specifies the cell at the top of the component's display area
	 * @param anchor : Used when the component's display area is larger than the component's requested size to determine whether (and where) the component should be positioned within its display area
	 * @param insetTop : This field specifies the external padding of the component, the minimum amount of space between the component and the edges of its display area
	 * @param insetLeft
	 * @param insetBottom
	 * @param insetRight
	 * @param weightX : Normally 0, you should change this field only for cells that grow and shrink
	 * @param weightY
	 * @return the constraints built from the given values
	 */
	public static GridBagConstraints componentAlignment(final int gridX, final int gridY, final int anchor, final int insetTop, final int insetLeft, final int insetBottom, final int insetRight, final int weightX, final int weightY) {
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		try {
			// fill is always BOTH, whatever the caller passes. The int weights are stored in the
			// double weightx and weighty fields.
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridx = gridX;
			gridBagConstraints.gridy = gridY;
			gridBagConstraints.anchor = anchor;
			gridBagConstraints.weightx = weightX;
			gridBagConstraints.weighty = weightY;
			gridBagConstraints.insets = new Insets(insetTop, insetLeft, insetBottom, insetRight);
		}
		catch (final Exception e) {
			Trace.error(UtilComponent.class, "componentAlignement()", e);
		}
		return gridBagConstraints;
	}
	
	/**
	 * Enables/Disables the UIComponent while avoiding CheckBox Components.
	 * 
	 * @param comp
	 * @param isEnabled
	 */
	public static void recursiveEnabled(final Container comp, final boolean isEnabled) {
		// Each container is locked while it is visited. The parent's lock is still held during the
		// recursive calls, so locks are always taken from the top down.
		synchronized (comp) {
			Component c;
			// A JCheckBox keeps its own enabled state, but its children are still visited.
			if (!(comp instanceof JCheckBox)) {
				comp.setEnabled(isEnabled);
			}
			for (int index = 0; index < comp.getComponentCount(); index++) {
				c = comp.getComponent(index);
				// Only JComponent children are visited; plain AWT children keep their state.
				if (c instanceof JComponent) {
					recursiveEnabled((JComponent) c, isEnabled);
				}
			}
		}
	}
	
	/**
	 * Enables/Disables the UIComponent, optionally including CheckBox Components.
	 * 
	 * @param comp
	 * @param isEnabled
	 * @param includeCheckBoxes : whether CheckBox Components are enabled/disabled too
	 */
	public static void recursiveEnabled(final Container comp, final boolean isEnabled, final boolean includeCheckBoxes) {
		// Without checkboxes, the whole subtree is handled by the two-argument version.
		if (!includeCheckBoxes) {
			recursiveEnabled(comp, isEnabled);
		}
		else {
			synchronized (comp) {
				Component c;
				// Here every container is set, checkboxes included.
				comp.setEnabled(isEnabled);
				for (int index = 0; index < comp.getComponentCount(); index++) {
					c = comp.getComponent(index);
					if (c instanceof JComponent) {
						recursiveEnabled((JComponent) c, isEnabled, includeCheckBoxes);
					}
				}
			}
		}
	}
	
	/**
	 * Localizes all the components of UI
	 * 
	 * @param container : Container (JForm)
	 */
	public static void recursiveLocalize(final Container container) {
		// Direct children use the top container's name alone as prefix. For example, in form
		// "Login", a child panel "p" is localized with "Login", and p's own children with
		// "Login.p".
		final Component[] components = container.getComponents();
		for (final Component component : components) {
			localizeComponent(component, container.getName()); // Translate component text
			if (component instanceof Container) {
				recursiveLocalize((Container) component, container.getName());// Recursive call on the child container
			}
		}
	}

	/**
	 * Localizes all the components of UI
	 * 
	 * @param container : Container (JForm)
	 * @param localizationPrefix : Properties prefix
	 */
	public static void recursiveLocalize(final Container container, final String localizationPrefix) {
		final Component[] components = container.getComponents();
		// The prefix grows by one container name per level. A container with no name contributes
		// the text "null".
		final String prefix = localizationPrefix + "." + container.getName();
		for (final Component component : components) {
			localizeComponent(component, prefix); // Translate component text
			if (component instanceof Container) {
				recursiveLocalize((Container) component, prefix);// Recursive call on the child container
			}
		}
	}
	
	/**
	 * Localizes specific component
	 * 
	 * @param component : Component component to be localized
	 * @param localizationPrefix : Properties prefix
	 */
	private static void localizeComponent(final Component component, final String localizationPrefix) {
		// Only the listed ProEd types are localized; other components are passed over, though the
		// caller still recurses into them when they are containers.
		if (component instanceof ProEdButton) { // Buttons
			((ProEdButton) component).localize(localizationPrefix);
		} else if (component instanceof ProEdJCheckBox) { // CheckBox
			((ProEdJCheckBox) component).localize(localizationPrefix);
		} else if (component instanceof ProEdJComboBox) { // ComboBox
			((ProEdJComboBox) component).localize(localizationPrefix);
		} else if (component instanceof ProEdJLabel) { // Labels
			((ProEdJLabel) component).localize(localizationPrefix);
		} else if (component instanceof ProEdJList) { // List
			((ProEdJList) component).localize(localizationPrefix);
		} else if (component instanceof ProEdJPasswordField) { // Password field
			((ProEdJPasswordField) component).localize(localizationPrefix);
		} else if (component instanceof ProEdJRadioButton) { // Radio button
			((ProEdJRadioButton) component).localize(localizationPrefix);
		} else if (component instanceof ProEdJScrollPane) { // Scroll pane
			((ProEdJScrollPane) component).localize(localizationPrefix);
		} else if (component instanceof ProEdJTable) { // Table
			((ProEdJTable) component).localize(localizationPrefix);
		} else if (component instanceof ProEdPanel) { // Panel
			((ProEdPanel) component).localize(localizationPrefix);
		} else if (component instanceof ProEdTextArea) { // Text area
			((ProEdTextArea) component).localize(localizationPrefix);
		} else if (component instanceof ProEdTextField) { // Text field
			((ProEdTextField) component).localize(localizationPrefix);
		} else if (component instanceof ProEdToggleButton) { // Toggle buttons
			((ProEdToggleButton) component).localize(localizationPrefix);
		}
	}
}
