package org.ow2.proed.chi.panels;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.RouteActivity;

/**
 * Properties dialog of a route activity: its general fields and its hooks.
 * Validated by {@link ProcessActivityDialog#applyGeneral()}.
 */
public class RouteActivityDialog extends ProcessActivityDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Dialog of an existing route activity.
     *
     * @param owner main frame
     * @param activity the route activity
     */
    public RouteActivityDialog(MainFrame owner, RouteActivity activity) {
        // false marks an existing activity, not a new one.
        super("RouteActivity", owner, false, activity); //$NON-NLS-1$
        // Only the hooks tab is added here, before pack(), so the packed size includes it.
        addHooksTab("Event", "Hook"); //$NON-NLS-1$ //$NON-NLS-2$
        pack();
        setLocation(getLocationCenter());
    }
}
