/*
 * The constructor sets java.rmi.server.hostname first, then exports the folder-backed Repository
 * through the loopback factory and binds it in a new registry. It then serves a fixed jaas.config,
 * whose ProEd and other entries name SignInLoginModule with this RMI URL, and an all-permission
 * policy. Any other name under /proed gets a 404 with no body. Repository file methods are
 * synchronized and refuse names containing separators or NUL, as well as empty names, "." and
 * "..". add refuses an existing file, and update needs one to exist. checkLogin evaluates both the
 * user and the password comparison every time. stop unexports the repository and registry and
 * stops HTTP at once, so the next test can start a fresh server.
 */
package org.ow2.bonita.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.ow2.bonita.repository.XpdlRepository;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the engine server, on this machine only: an RMI registry on the RMI port holding
 * the workflow repository (XPDL files kept in a folder), and /proed/jaas.config and
 * /proed/java.policy served over HTTP on the HTTP port. It accepts the one account it is started
 * with. Both ports listen on the loopback address only.
 *
 * Usage: EngineServer rmiPort httpPort folder user password
 */
public class EngineServer {

    /** The JAAS login module named in the served jaas.config. */
    private static final String LOGIN_MODULE = "org.ow2.bonita.auth.SignInLoginModule";

    private final Registry registry;

    private final Repository repository;

    private final HttpServer http;

    /**
     * Starts the registry, the repository and the HTTP server.
     */
    public EngineServer(final int rmiPort, final int httpPort, final File folder,
            final String user, final String password) throws IOException {
        // The stubs handed to clients must name the address the sockets listen on.
        System.setProperty("java.rmi.server.hostname", "localhost");
        final RMIServerSocketFactory loopback = new LoopbackSocketFactory();
        folder.mkdirs();
        repository = new Repository(folder, user, password);
        registry = LocateRegistry.createRegistry(rmiPort, null, loopback);
        registry.rebind(XpdlRepository.JNDI_NAME,
                UnicastRemoteObject.exportObject(repository, 0, null, loopback));

        final String jaas = "ProEd {\n    " + LOGIN_MODULE + " required provider.url=\"rmi://localhost:"
                + rmiPort + "\";\n};\nother {\n    " + LOGIN_MODULE
                + " required provider.url=\"rmi://localhost:" + rmiPort + "\";\n};\n";
        final String policy = "grant {\n    permission java.security.AllPermission;\n};\n";
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/proed", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            final String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.equals("jaas.config")) {
                send(exchange, HttpURLConnection.HTTP_OK, jaas);
            } else if (name.equals("java.policy")) {
                send(exchange, HttpURLConnection.HTTP_OK, policy);
            } else {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "");
            }
        });
        http.start();
    }

    private static void send(final HttpExchange exchange, final int status, final String text)
            throws IOException {
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Stops serving: the repository, the registry and the HTTP server.
     */
    public void stop() throws IOException {
        UnicastRemoteObject.unexportObject(repository, true);
        UnicastRemoteObject.unexportObject(registry, true);
        http.stop(0);
    }

    public static void main(final String[] args) throws IOException {
        if (args.length != 5) {
            System.err.println("Usage: EngineServer rmiPort httpPort folder user password");
            System.exit(1);
        }
        new EngineServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]),
                args[3], args[4]);
        System.out.println("Engine stand-in: rmi://localhost:" + args[0] + ", http://localhost:"
                + args[1] + "/proed, files in " + new File(args[2]).getAbsolutePath());
    }

    /** Server sockets bound to the loopback address only. */
    static class LoopbackSocketFactory implements RMIServerSocketFactory {

        public ServerSocket createServerSocket(final int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }

        @Override
        public boolean equals(final Object o) {
            return o instanceof LoopbackSocketFactory;
        }

        @Override
        public int hashCode() {
            return LoopbackSocketFactory.class.hashCode();
        }
    }

    /** The repository: one file a workflow in the folder, read and written as UTF-8. */
    static class Repository implements XpdlRepository {

        private final File folder;

        private final String user;

        private final String password;

        Repository(final File folder, final String user, final String password) {
            this.folder = folder;
            this.user = user;
            this.password = password;
        }

        /** The file of a bare name, or null for a name that would leave the folder. */
        private File file(final String name) {
            if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")
                    || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf(0) >= 0) {
                return null;
            }
            return new File(folder, name);
        }

        public synchronized List<String> listXpdlFiles() {
            final List<String> names = new ArrayList<String>();
            final File[] files = folder.listFiles();
            if (files != null) {
                for (final File f : files) {
                    if (f.isFile() && f.getName().toLowerCase().endsWith(".xpdl")) {
                        names.add(f.getName());
                    }
                }
            }
            return names;
        }

        public synchronized boolean xpdlFileExists(final String name) {
            final File f = file(name);
            return f != null && f.isFile();
        }

        public synchronized String getXpdlFile(final String name) {
            try {
                return xpdlFileExists(name)
                        ? new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8)
                        : null;
            } catch (final IOException e) {
                return null;
            }
        }

        public synchronized boolean addXpdlFile(final String name, final String content) {
            return write(name, content, StandardOpenOption.CREATE_NEW);
        }

        public synchronized boolean updateXPDLFile(final String name, final String content) {
            return xpdlFileExists(name) && write(name, content, StandardOpenOption.TRUNCATE_EXISTING);
        }

        private boolean write(final String name, final String content, final StandardOpenOption mode) {
            final File f = file(name);
            if (f == null || content == null) {
                return false;
            }
            try {
                Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.WRITE, mode);
                return true;
            } catch (final IOException e) {
                return false;
            }
        }

        public boolean checkLogin(final String user, final char[] password) {
            final byte[] given = password == null ? new byte[0]
                    : new String(password).getBytes(StandardCharsets.UTF_8);
            return this.user.equals(user)
                    & MessageDigest.isEqual(this.password.getBytes(StandardCharsets.UTF_8), given);
        }
    }
}
