package org.ow2.proed.chi.mainFrame;

import javax.swing.AbstractButton;

import org.ow2.proed.chi.components.BarFactory;

/**
 * Drives the tool controls of the editor: the toggle buttons of the workflow toolbar.
 */
public class UIControls {

    protected MainFrame owner;

    public UIControls(MainFrame owner) {
        this.owner = owner;
    }

    /**
     * Selects or deselects the tool of the given id in the workflow toolbar.
     */
    public void setSelectedToolbarItem(String item, boolean selected) {
        final BarFactory barFactory = owner.getbarFactory();
        // A missing bar factory, an unknown id or a non-button item leaves every control
        // unchanged, with no error.
        final Object button = barFactory == null ? null : barFactory.getButton(item);
        if (button instanceof AbstractButton) {
            ((AbstractButton) button).setSelected(selected);
        }
    }
}
