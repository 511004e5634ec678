/*
 * Extends the platform file view with a virtual workflow repository root whose children are the
 * XPDL names listed by the engine. When the engine is connected, getRoots adds this root after the
 * normal roots, or returns it alone once setRepositoryOnly has been called. The overrides send the
 * root and its ProEdFileRepository children to repository code and all other files to the default
 * behaviour, so a chooser can browse and pick stored files like local ones.
 */
package org.ow2.proed.chi.components;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import org.ow2.proed.BonitaEngine;
import org.ow2.proed.resources.PropertiesManager;

public class ProEdFileSystemView extends FileSystemView {

  private static final String REPOSITORY_DIR_NAME = "\\WorkflowRepository";

  private final FileSystemView fsv;

  /**
   * A single root instance is shared by all methods. Several checks compare by identity, so the
   * chooser must be given this exact object, as getRepositoryRoot and getRoots do.
   */
  private final ProEdFileRepositoryRoot repositoryRoot;

  private boolean repositoryOnly = false;

  public ProEdFileSystemView(final FileSystemView fsv) {
    this.fsv = fsv;
    final File f = new File(REPOSITORY_DIR_NAME);
    repositoryRoot = new ProEdFileRepositoryRoot(f);
  }

  public ProEdFileRepositoryRoot getRepositoryRoot() {
    return repositoryRoot;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.filechooser.FileSystemView#getRoots()
   */
  @Override
  public File[] getRoots() {
    // While disconnected, the repository is not offered at all, even in repository-only mode, and
    // the view shows the default roots.
    final File[] roots = super.getRoots();
    if (!BonitaEngine.isConnected()) {
      return roots;
    }
    // size++ because we must display also the repository root
    File[] rootsPlusRepository;
    if (!repositoryOnly) {
      // With two default roots, for example, the array gets three slots, and the repository root
      // goes in the last one.
      rootsPlusRepository = (File[]) Array.newInstance(File.class, roots.length + 1);
      for (int i = 0; i < roots.length; i++) {
        rootsPlusRepository[i] = roots[i];
      }
      rootsPlusRepository[rootsPlusRepository.length - 1] = repositoryRoot;
      return rootsPlusRepository;
    }
    rootsPlusRepository = (File[]) Array.newInstance(File.class, 1);
    rootsPlusRepository[0] = repositoryRoot;
    return rootsPlusRepository;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.filechooser.FileSystemView#getFiles(java.io.File, boolean)
   */
  @Override
  public File[] getFiles(final File f, final boolean useFileHiding) {
    if (f instanceof ProEdFileRepositoryRoot) {
      return getRepositoryFiles(f);
    }
    return super.getFiles(f, useFileHiding);
  }

  private ProEdFileRepository[] getRepositoryFiles(final File parent) {
    // Each listed name becomes a child of the given parent; the elements are cast to String, and a
    // null list gives an empty folder rather than an error.
    final Collection files = BonitaEngine.listXpdlFiles();
    if (files == null) {
      return (ProEdFileRepository[]) Array.newInstance(ProEdFileRepository.class, 0);
    }

    final ProEdFileRepository[] f =
        (ProEdFileRepository[]) Array.newInstance(ProEdFileRepository.class, files.size());
    final Iterator it = files.iterator();
    for (int i = 0; i < f.length; i++) {
      final String fName = (String) it.next();
      f[i] = new ProEdFileRepository(parent, fName);
    }
    return f;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.filechooser.FileSystemView#getParentDirectory(java.io.File)
   */
  @Override
  public File getParentDirectory(final File f) {
    // The root has no parent, so upward navigation stops there; a repository file leads back to
    // the root it was created under.
    if (f instanceof ProEdFileRepositoryRoot) {
      return null;
    }
    if (f instanceof ProEdFileRepository) {
      return f.getParentFile();
    }
    return super.getParentDirectory(f);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.filechooser.FileSystemView#getSystemDisplayName(java.io.File)
   */
  @Override
  public String getSystemDisplayName(final File f) {
    // Repository entries are shown by their plain name instead of asking the platform, which has
    // no record of them.
    if (f == repositoryRoot || f instanceof ProEdFileRepository) {
      return f.getName();
    }
    return super.getSystemDisplayName(f);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.filechooser.FileSystemView#getSystemIcon(java.io.File)
   */
  @Override
  public Icon getSystemIcon(final File f) {
    if (f == repositoryRoot) {
      return PropertiesManager.getIcon("repository.gif");
    }
    if (f instanceof ProEdFileRepository) {
      return PropertiesManager.getIcon("projectInRep.gif");
    }
    return super.getSystemIcon(f);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.filechooser.FileSystemView#isFileSystem(java.io.File)
   */
  @Override
  public boolean isFileSystem(final File f) {
    // Reporting the root as part of the file system, as a file-system root and as traversable lets
    // the chooser open it and list its children through getFiles.
    if (f == repositoryRoot) {
      return true;
    }
    return super.isFileSystem(f);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.filechooser.FileSystemView#isFileSystemRoot(java.io.File)
   */
  @Override
  public boolean isFileSystemRoot(final File f) {
    if (f == repositoryRoot) {
      return true;
    }
    return super.isFileSystemRoot(f);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.filechooser.FileSystemView#isTraversable(java.io.File)
   */
  @Override
  public Boolean isTraversable(final File f) {
    if (f == repositoryRoot) {
      return new Boolean(true);
    }
    return super.isTraversable(f);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.filechooser.FileSystemView#createFileObject(java.io.File, java.lang.String)
   */
  @Override
  public File createFileObject(final File dir, final String filename) {
    // Names typed or resolved inside the repository root become repository files, so their
    // existence is then checked against the engine.
    if (dir instanceof ProEdFileRepositoryRoot) {
      return new ProEdFileRepository(dir, filename);
    }
    return super.createFileObject(dir, filename);
  }

  public void setRepositoryOnly() {
    repositoryOnly = true;
  }

  /**
   * Stands for a folder that does not exist on disk: it always exists, is a visible directory, and
   * every form of its path is its name.
   */
  public class ProEdFileRepositoryRoot extends File {

    private static final long serialVersionUID = -164522730532566308L;

    File f;

    public ProEdFileRepositoryRoot(final File f) {
      super(f.getPath());
      this.f = f;
    }

    @Override
    public boolean exists() {
      return true;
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
      return true;
    }

    @Override
    public boolean isFile() {
      return false;
    }

    @Override
    public boolean isHidden() {
      return false;
    }

    @Override
    public String getCanonicalPath() throws IOException {
      return getName();
    }
  }

  /**
   * Returns null, so no folder is created.
   */
  @Override
  public File createNewFolder(final File containingDir) throws IOException {
    return null;
  }

}
