package org.ow2.proed.plugin;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The activator of the ProEd bundle (id org.ow2.proed): icons, bundle files given to new
 * projects, and the logon to the engine server.
 */
public class ProEdPlugin extends AbstractUIPlugin {

    /** The bundle id, also used in the status messages of the wizards. */
    public static final String PLUGIN_ID = "org.ow2.proed";

    /** The JAAS entry of the engine's jaas.config used for the logon. */
    public static final String LOGIN_CONTEXT = "ProEd";

    /** Bundle folder of the icons. */
    private static final String ICONS = "icons/";

    /**
     * Bundle file -> path in a new project. Every value is also put on the project's build path,
     * in this order.
     */
    public static final Map<String, String> mapping = new LinkedHashMap<String, String>();

    static {
        // the interfaces the five class wizards implement, so that the generated classes compile
        mapping.put("lib/bonita-definition.jar", "lib/bonita-definition.jar");
    }

    /**
     * Set by the constructor and cleared in stop. It is null before activation and after the
     * bundle stops.
     */
    private static ProEdPlugin plugin;

    public ProEdPlugin() {
        plugin = this;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // A headless runtime has no AWT thread to prepare.
        if (!GraphicsEnvironment.isHeadless()) {
            // the bundle's Swing code runs on the AWT thread: let JNDI, RMI and JAAS find its
            // classes there too
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    Thread.currentThread().setContextClassLoader(ProEdPlugin.class.getClassLoader());
                }
            });
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance, or null outside the workbench.
     */
    public static ProEdPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the descriptor of an icon of the bundle's icons folder; the "missing image" one when
     * the icon can't be found (e.g. outside the workbench), never null.
     */
    public static ImageDescriptor getImageDescriptor(String fileName) {
        try {
            // An empty Optional becomes null here and so leads to the missing-image fallback
            // below.
            ImageDescriptor d = ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, ICONS + fileName).orElse(null);
            if (d != null) {
                return d;
            }
        } catch (RuntimeException | LinkageError e) {
            Trace.warning(ProEdPlugin.class, "getImageDescriptor", fileName + ": " + e);
        }
        return ImageDescriptor.getMissingImageDescriptor();
    }

    /**
     * Returns a file: URL of a file of the bundle, or null if the bundle has no such file.
     */
    public static URL findURL(String path) {
        try {
            // Before activation there is no bundle to search, and null is returned.
            if (plugin != null) {
                URL url = FileLocator.find(plugin.getBundle(), new Path(path), null);
                if (url != null) {
                    // toFileURL may extract the file from a jarred bundle into a cache, so callers
                    // always get a file: URL.
                    return FileLocator.toFileURL(url);
                }
            }
        } catch (IOException e) {
            Trace.error(ProEdPlugin.class, "findURL", e);
        }
        return null;
    }

    /**
     * The key of the persistent project property holding the BAR folder name.
     */
    public static QualifiedName getBarFolderPropertyKey() {
        return new QualifiedName(PLUGIN_ID, "barFolder");
    }

    /**
     * Logs on through JAAS, with the login configuration the system properties name (the logon
     * action has just set them). A failure is reported on the shell and gives false.
     */
    public static boolean pluginLogin(Shell shell, final String user, final String password) {
        final Thread thread = Thread.currentThread();
        // The caller's loader is restored in finally, whether the logon succeeds or fails.
        final ClassLoader previous = thread.getContextClassLoader();
        try {
            // the login modules are looked up with the context loader: let it see this bundle
            thread.setContextClassLoader(ProEdPlugin.class.getClassLoader());
            // read java.security.auth.login.config again: it may name another server now
            Configuration.setConfiguration(null);
            LoginContext context = new LoginContext(LOGIN_CONTEXT, new CallbackHandler() {
                public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
                    for (Callback c : callbacks) {
                        if (c instanceof NameCallback) {
                            ((NameCallback) c).setName(user);
                        } else if (c instanceof PasswordCallback) {
                            ((PasswordCallback) c).setPassword(password == null ? new char[0] : password.toCharArray());
                        } else {
                            // Any other callback makes the logon fail through the catch below.
                            throw new UnsupportedCallbackException(c);
                        }
                    }
                }
            });
            // Only a thrown exception means refusal. The context is not kept after success.
            context.login();
            return true;
        } catch (Exception e) {
            Trace.error(ProEdPlugin.class, "pluginLogin", e);
            MessageDialog.openError(shell, PropertiesManager.getProperty("PluginLogon.Title"),
                    PropertiesManager.getProperty("PluginLogonERROR") + "\n" + e.getLocalizedMessage());
            return false;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
