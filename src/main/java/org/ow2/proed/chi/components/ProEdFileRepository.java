/*
 * Represents an XPDL file held in the engine's workflow repository as a File, so a file chooser
 * can list and select it. Its path, absolute path and full path are just the file name, the engine
 * is asked whether it exists, and it always reports a visible plain file. The canonical and XPDL
 * paths carry the REPOSITORY: prefix, which marks a stored file as different from a local one.
 */
package org.ow2.proed.chi.components;

import java.io.File;
import java.io.IOException;

import org.ow2.proed.BonitaEngine;

public class ProEdFileRepository extends File implements IProEdFile {

  private static final long serialVersionUID = 2739993028995533491L;
  private File parent;

  public static final String prefix = "REPOSITORY:";
  
  public ProEdFileRepository(final File parent, final String fileName) {
    super(parent, fileName);
    this.parent = parent;
  }

  /**
   * Built from a name only, the file has no parent, so getParentFile returns null.
   */
  public ProEdFileRepository(final String name) {
    super(name);
  }

  @Override
  public boolean exists() {
    return BonitaEngine.xpdlFileExists(getName());
  }

  @Override
  public String getAbsolutePath() {
    return getName();
  }

  @Override
  public String getPath() {
    return getName();
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isFile() {
    return true;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public String getCanonicalPath() throws IOException {
    return prefix + getPath();
  }

  @Override
  public File getParentFile() {
    return parent;
  }
  
  /*
   * Returns the path prefixed with the repository marker
   */
  @Override
  public String getXpdlPath(){
    return prefix + getPath();
  }
  
  /*
   * Returns the path of the file in the repository
   */
  @Override
  public String getFullPath(){
    return getPath();
  }
}
