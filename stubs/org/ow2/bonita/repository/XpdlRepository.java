package org.ow2.bonita.repository;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Stands in for the engine server's own remote interface of its workflow repository, which can't
 * be had here. The editor (org.ow2.proed.BonitaEngine) and the server stand-in
 * (org.ow2.bonita.server.EngineServer) share it: the repository object is bound under
 * {@link #JNDI_NAME} in the RMI registry of the server. Files are known by their bare names.
 */
public interface XpdlRepository extends Remote {

    /** The name the repository is bound under in the registry. */
    String JNDI_NAME = "XpdlRepository";

    /** The names of the XPDL files held. */
    List<String> listXpdlFiles() throws RemoteException;

    boolean xpdlFileExists(String name) throws RemoteException;

    /** The XPDL text of the file, or null when there is none. */
    String getXpdlFile(String name) throws RemoteException;

    /** Stores a new file; false if it exists already or can't be written. */
    boolean addXpdlFile(String name, String content) throws RemoteException;

    /** Replaces an existing file; false if it does not exist or can't be written. */
    boolean updateXPDLFile(String name, String content) throws RemoteException;

    /** True if the user and password are those of the account the server accepts. */
    boolean checkLogin(String user, char[] password) throws RemoteException;
}
