package org.ow2.proed.plugin;

import org.eclipse.swt.widgets.Display;
import org.ow2.proed.chi.mainFrame.UIControls;
import org.ow2.proed.plugin.actions.ProEdEditorActionBarContributor;

/**
 * The tool controls of the plug-in: the radio actions of the editor's toolbar, held by its
 * action-bar contributor.
 */
public class ProEdPlugInUIControls extends UIControls {

    private final ProEdEditor editor;

    public ProEdPlugInUIControls(PlugInMainFrame owner, ProEdEditor editor) {
        super(owner);
        this.editor = editor;
    }

    /**
     * Checks or unchecks the toolbar action of the given key, on the SWT thread.
     */
    @Override
    public void setSelectedToolbarItem(final String item, final boolean selected) {
        final Runnable select = new Runnable() {
            public void run() {
                ProEdEditorActionBarContributor contributor = editor.getActionBarContributor();
                // A key with no toolbar action, or an editor without a contributor yet, is
                // ignored.
                if (contributor != null && contributor.getPluginAction(item) != null) {
                    contributor.setSelectedPluginAction(item, selected);
                }
            }
        };
        // Only a UI thread has a current display, and there the action is checked at once. Other
        // threads post the change and return before it is made.
        if (Display.getCurrent() != null) {
            select.run();
        } else {
            Display.getDefault().asyncExec(select);
        }
    }
}
