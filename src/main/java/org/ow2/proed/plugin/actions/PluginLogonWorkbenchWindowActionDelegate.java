/*
 * Workbench-window action that shows a logon dialog and, when the user confirms, sets up the JVM
 * to reach the remote server before logging in. init stores the window whose shell parents the
 * dialog, so init must run before run. From the dialog's host, HTTP port and RMI port, run sets
 * the JAAS config, security policy, JNDI factory and provider URL, plus several naming and host
 * properties. It then calls the plugin's login.
 */
package org.ow2.proed.plugin.actions;

import javax.naming.Context;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.ow2.proed.plugin.ProEdPlugin;
import org.ow2.proed.plugin.chi.panels.PluginLogonDialog;

/**
 * This is a Logon action for the main window. It is used to login.
 */
public class PluginLogonWorkbenchWindowActionDelegate implements
        IWorkbenchWindowActionDelegate {
    private IWorkbenchWindow window;

    public PluginLogonWorkbenchWindowActionDelegate() {
    }

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    public void run(IAction action) {
        PluginLogonDialog dlg = new PluginLogonDialog(window.getShell());
        // Cancelling the dialog leaves every system property untouched.
        if (dlg.open() == Window.OK) {
            String login;
            String password;
            
            login = dlg.getUser();
            password = dlg.getPassword();
            
            // These are JVM-wide System properties, so they stay set after run returns and apply
            // to later JAAS, policy and JNDI lookups in this process.
            System.setProperty("java.security.auth.login.config","http://" + dlg.getHost() + ":" + 
                    dlg.getPort() + "/proed//jaas.config");          
            System.setProperty("java.security.policy", "http://" + dlg.getHost() + ":" + 
                    dlg.getPort() + "/proed//java.policy");
            

            System.setProperty(Context.INITIAL_CONTEXT_FACTORY,
                    "org.ow2.carol.jndi.spi.MultiOrbInitialContextFactory");
            // JNDI lookups go over RMI to the dialog's host and RMI port, not the HTTP port used
            // for the other properties.
            System.setProperty(Context.PROVIDER_URL, "rmi://"+dlg.getHost()+":" +dlg.getRmiPort());
            System.setProperty(Context.URL_PKG_PREFIXES,
                    "org.ow2.jonas.naming");
            System.setProperty("proed.naming.protocol", "rmi");
            
            System.setProperty("proed.naming.host", "http://" + dlg.getHost() + ":" + 
                    dlg.getPort() + "/proed");
            System.setProperty("proed.naming.port", dlg.getRmiPort());
            System.setProperty("bonita.host", "http://" + dlg.getHost() + ":" + 
                    dlg.getPort() + "/proed/" );


            // The remote property is set only when pluginLogin succeeds; a failed login still
            // leaves the properties above in place.
            if (ProEdPlugin.pluginLogin(window.getShell(), login, password)) {
                System.setProperty("remote", "");
            }
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

}
