package org.ow2.proed.chi.components;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * List model working on its own copy of the values it is given, firing the add and remove
 * events.
 */
public class ProEdJListModel extends AbstractListModel {

    private static final long serialVersionUID = 5313069845221361178L;

    private final Vector data;

    /**
     * @param data the initial values
     */
    public ProEdJListModel(String[] data) {
        this(data == null ? new Vector() : new Vector(Arrays.asList(data)));
    }

    /**
     * @param data the initial values, copied
     */
    public ProEdJListModel(Vector data) {
        // Copies the vector, so later changes by the caller do not alter the list behind its
        // listeners.
        this.data = new Vector(data);
    }

    public int getSize() {
        return data.size();
    }

    public Object getElementAt(int index) {
        return data.get(index);
    }

    /**
     * Adds a value at the end of the list.
     */
    public void addElement(Object value) {
        data.add(value);
        // Index of the new last element.
        fireIntervalAdded(this, data.size() - 1, data.size() - 1);
    }

    /**
     * Replaces the value at the given index.
     */
    public void setElementAt(Object value, int index) {
        data.set(index, value);
        fireContentsChanged(this, index, index);
    }

    /**
     * Removes the value from the list.
     * @return true if it was in the list
     */
    public boolean removeElement(Object value) {
        // indexOf compares with equals and finds the first occurrence; only that one is removed.
        final int index = data.indexOf(value);
        if (index < 0) {
            return false;
        }
        data.remove(index);
        fireIntervalRemoved(this, index, index);
        return true;
    }

    /**
     * @return the vector holding the values
     */
    public Vector getData() {
        // This is the internal vector itself: changes made through it fire no list events.
        return data;
    }
}
