package org.ow2.proed.chi.components;

/**
 * A file the editor can open or save a project to: a local file, a repository entry or a
 * workspace resource.
 */
public interface IProEdFile {

    /**
     * @return the path written in the XPDL to refer to this file
     */
    String getXpdlPath();

    /**
     * @return the path that locates the file
     */
    String getFullPath();
}
