package org.ow2.proed.chi.panels;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.ow2.proed.chi.components.ProEdFileChooser;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Accessory of the file chooser offering to save the project as a new major or minor version.
 * The choice is offered only when a project is saved.
 */
public class FileChooserAccessoryPanel extends JPanel implements PropertyChangeListener {

    private static final long serialVersionUID = 3589000574734838829L;

    private final ProEdFileChooser chooser;

    private final JRadioButton major = new JRadioButton(PropertiesManager.getProperty("FileChooserAccessory.Major.Text"));

    private final JRadioButton minor = new JRadioButton(PropertiesManager.getProperty("FileChooserAccessory.Minor.Text"));

    public FileChooserAccessoryPanel(ProEdFileChooser fileChooser) {
        super(new GridLayout(2, 1));
        chooser = fileChooser;
        setBorder(BorderFactory.createTitledBorder(PropertiesManager.getProperty("FileChooserAccessory.Text")));
        // The group keeps at most one of the two selected; neither is selected until a click or
        // setSelectedVersion.
        final ButtonGroup group = new ButtonGroup();
        group.add(major);
        group.add(minor);
        add(major);
        add(minor);
        major.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooser.incrementMajorVersion();
            }
        });
        minor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooser.incrementMinorVersion();
            }
        });
        // Sets the initial state, so both buttons start disabled unless the chooser is already a
        // save dialog holding a project.
        refresh();
    }

    /**
     * Follows the type of the dialog: the version choice is enabled only to save a project.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (JFileChooser.DIALOG_TYPE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
            refresh();
        }
    }

    private void refresh() {
        // Both conditions are needed: an open dialog, or a save dialog with no project, leaves
        // both choices disabled.
        final boolean enabled = chooser.getProject() != null && chooser.getDialogType() == JFileChooser.SAVE_DIALOG;
        major.setEnabled(enabled);
        minor.setEnabled(enabled);
    }

    /**
     * Chooses the new version before the dialog opens.
     * @param majorVersion true for a new major version, false for a minor one
     */
    public void setSelectedVersion(boolean majorVersion) {
        (majorVersion ? major : minor).setSelected(true);
        // setSelected fires no ActionEvent, so the listeners do not run and the version must be
        // incremented here explicitly.
        if (majorVersion) {
            chooser.incrementMajorVersion();
        } else {
            chooser.incrementMinorVersion();
        }
    }
}
