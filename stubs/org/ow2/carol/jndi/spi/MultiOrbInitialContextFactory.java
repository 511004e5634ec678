package org.ow2.carol.jndi.spi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

/**
 * Stands in for the multi-protocol JNDI context factory named by the engine's connection
 * properties (java.naming.factory.initial). It hands on to the JDK's own RMI-registry provider,
 * which reads java.naming.provider.url (rmi://host:port).
 */
public class MultiOrbInitialContextFactory implements InitialContextFactory {

    /** The JDK's RMI-registry factory, found as a service of the module jdk.naming.rmi. */
    private static final String RMI_REGISTRY_FACTORY =
            "com.sun.jndi.rmi.registry.RegistryContextFactory";

    public Context getInitialContext(final Hashtable<?, ?> environment) throws NamingException {
        final Hashtable<Object, Object> env = new Hashtable<Object, Object>();
        if (environment != null) {
            env.putAll(environment);
        }
        env.put(Context.INITIAL_CONTEXT_FACTORY, RMI_REGISTRY_FACTORY);
        // Its package is not exported: it is reached as a service, which the system class loader
        // sees even when the caller's context loader (e.g. a plug-in's) does not.
        final Thread thread = Thread.currentThread();
        final ClassLoader loader = thread.getContextClassLoader();
        thread.setContextClassLoader(ClassLoader.getSystemClassLoader());
        try {
            return NamingManager.getInitialContext(env);
        } finally {
            thread.setContextClassLoader(loader);
        }
    }
}
