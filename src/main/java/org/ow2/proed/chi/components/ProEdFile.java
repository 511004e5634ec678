package org.ow2.proed.chi.components;

import java.io.File;

/**
 * Local file. Its XPDL path is the plain path, without the prefix ProEdFileRepository adds.
 */
public class ProEdFile extends File implements IProEdFile {

  private static final long serialVersionUID = -1513890370790304866L;

  public ProEdFile(final String path) {
    super(path);
  }
  
  public ProEdFile(final File file) {
    super(file.getPath());
  }
  
  /*
   * Returns the path of the file as the XPDL path
   */
  @Override
  public String getXpdlPath(){
    return getPath();
  }
  
  /*
   * Returns the absolute path of the file
   */
  @Override
  public String getFullPath(){
    return getAbsolutePath();
  }
}
