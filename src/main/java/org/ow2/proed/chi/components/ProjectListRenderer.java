/*
 * Renders each cell of a project list as this one reused label: a ProEdProject shows its decorated
 * name, any other value its toString, and null an empty text.
 */
package org.ow2.proed.chi.components;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Renders the projects of the projects list with their decorated name.
 */
public class ProjectListRenderer extends JLabel implements ListCellRenderer {

    private static final long serialVersionUID = -3702811785473224585L;

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // Opaque only when selected, so an unselected cell lets the list's background show through
        // instead of a color set for an earlier selected cell.
        setOpaque(isSelected);
        if (isSelected) {
            setBackground(new Utils().getColor());
        }
        if (value instanceof ProEdProject) {
            setText(((ProEdProject) value).toDecoratedString());
        } else {
            setText(value == null ? "" : value.toString());
        }
        return this;
    }
}
