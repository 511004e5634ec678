package org.ow2.proed;

import java.util.Collection;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.ow2.bonita.repository.XpdlRepository;

/**
 * Static access to the workflow repository of the engine server. The repository is looked up
 * through JNDI with the java.naming.* system properties (java.naming.provider.url=rmi://host:port).
 * The editor is connected once a logon has succeeded, which sets the "remote" property (or when it
 * is started with these properties), and while the repository answers. Every failure reads as "not
 * connected", an empty answer or false.
 */
public class BonitaEngine {

    /** Set after a successful logon. */
    private static final String REMOTE = "remote";

    static {
        // A stopped or stuck server must not freeze the editor: short RMI timeouts (ms), unless
        // set at start.
        setDefault("sun.rmi.transport.tcp.responseTimeout", "5000");
        setDefault("sun.rmi.transport.tcp.handshakeTimeout", "3000");
    }

    /**
     * Only fills in a property that is absent, so a value given with -D at start always wins over
     * these defaults.
     */
    private static void setDefault(final String key, final String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /**
     * The repository, or null when no logon was made.
     */
    private static XpdlRepository getRepository() throws Exception {
        // Without both the logon marker and a provider URL no JNDI lookup is tried, so an editor
        // that never logged on does no network call.
        if (System.getProperty(REMOTE) == null
                || System.getProperty(Context.PROVIDER_URL) == null) {
            return null;
        }
        // A new context and lookup on every call: each operation asks the server again, so a
        // server that went away reads as "not connected" at once.
        final InitialContext ctx = new InitialContext();
        try {
            return (XpdlRepository) ctx.lookup(XpdlRepository.JNDI_NAME);
        } finally {
            // Closed even when the lookup throws.
            ctx.close();
        }
    }

    public static boolean isConnected() {
        try {
            // A lookup that fails or times out is logged only as a warning and reads as false.
            return getRepository() != null;
        } catch (final Exception e) {
            Trace.warning(BonitaEngine.class, "isConnected", String.valueOf(e));
            return false;
        }
    }

    /**
     * The names (String) of the XPDL files in the repository, or null when it can't be read.
     */
    public static Collection listXpdlFiles() {
        try {
            final XpdlRepository repository = getRepository();
            // Null, not an empty collection, so callers can tell "not connected" from "no files".
            return repository == null ? null : repository.listXpdlFiles();
        } catch (final Exception e) {
            Trace.error(BonitaEngine.class, "listXpdlFiles", e);
            return null;
        }
    }

    public static boolean xpdlFileExists(final String name) {
        try {
            final XpdlRepository repository = getRepository();
            // Short-circuit: without a repository the server is never asked and the answer is
            // false.
            return repository != null && repository.xpdlFileExists(name);
        } catch (final Exception e) {
            Trace.error(BonitaEngine.class, "xpdlFileExists", e);
            return false;
        }
    }

    /**
     * The XPDL text of the named file, or null.
     */
    public static String getXpdlFile(final String name) {
        try {
            final XpdlRepository repository = getRepository();
            return repository == null ? null : repository.getXpdlFile(name);
        } catch (final Exception e) {
            Trace.error(BonitaEngine.class, "getXpdlFile", e);
            return null;
        }
    }

    /**
     * Replaces an existing file. False when the engine refuses or can't be reached.
     */
    public static boolean updateXPDLFile(final String name, final String content) {
        try {
            final XpdlRepository repository = getRepository();
            // False covers both a refusal by the engine and no connection; callers can't tell them
            // apart.
            return repository != null && repository.updateXPDLFile(name, content);
        } catch (final Exception e) {
            Trace.error(BonitaEngine.class, "updateXPDLFile", e);
            return false;
        }
    }

    /**
     * Adds a new file. False when the engine refuses (e.g. the file exists) or can't be reached.
     */
    public static boolean addXpdlFile(final String name, final String content) {
        try {
            final XpdlRepository repository = getRepository();
            return repository != null && repository.addXpdlFile(name, content);
        } catch (final Exception e) {
            Trace.error(BonitaEngine.class, "addXpdlFile", e);
            return false;
        }
    }
}
