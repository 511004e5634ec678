package org.ow2.proed.chi.mainFrame;

import java.awt.Point;
import java.beans.PropertyVetoException;

/**
 * A component showing a graph: a desktop frame in the standalone editor, an editor page in the
 * plug-in.
 */
public interface IAbstractGraphJComponent {

    /**
     * @return the location of the component
     */
    Point getLocation();

    /**
     * Selects or deselects the component.
     */
    void setSelected(boolean selected) throws PropertyVetoException;
}
