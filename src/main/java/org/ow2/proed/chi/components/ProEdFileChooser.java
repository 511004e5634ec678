/*
 * Configures a Swing file chooser for XPDL workflow files that can browse local folders and, when
 * the engine is connected, the workflow repository. Every constructor ends in init, which restores
 * the last used folder from the configuration and sets the title and the XPDL filter. init then
 * either hides the control buttons in embedded mode or attaches an accessory panel.
 * getSelectedFile writes the chosen folder back to the configuration, so the next chooser starts
 * there. With a project, the version methods propose the next file name and later apply the
 * matching version increment to the project.
 */
package org.ow2.proed.chi.components;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import org.ow2.proed.BonitaEngine;
import org.ow2.proed.chi.panels.FileChooserAccessoryPanel;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.ConfigManager;
import org.ow2.proed.resources.PropertiesManager;

public class ProEdFileChooser extends JFileChooser {

  private static final long serialVersionUID = -6314927991839986620L;

  public final static String FILECHOOSER = "Filechooser";

  public final static String EXTENSION_XPDL = ".xpdl";

  private ProEdProject projectConcerned = null;

  /**
   * At most one of these is true: each increment method sets one and clears the other, and
   * incrementVersionInProject applies whichever is set.
   */
  private boolean incrementMajor = false;
  private boolean incrementMinor = false;

  private boolean embedded = false;

  /**
   * Values for embedType: EXPORT picks folders in a save dialog, and IMPORT picks files in an open
   * dialog.
   */
  public final static boolean IMPORT = false;
  public final static boolean EXPORT = true;

  private boolean embedType = IMPORT; // default behaviour : import

  public ProEdFileChooser() {
    super(new ProEdFileSystemView(FileSystemView.getFileSystemView()));
    init();
  }

  /**
   * Embedded chooser: limits the view to the repository root, and init hides the control buttons.
   */
  public ProEdFileChooser(final boolean embedType) {
    super(new ProEdFileSystemView(FileSystemView.getFileSystemView()));
    ((ProEdFileSystemView) super.getFileSystemView()).setRepositoryOnly();
    embedded = true;
    this.embedType = embedType;
    init();
  }

  public ProEdFileChooser(final ProEdProject project) {
    super(new ProEdFileSystemView(FileSystemView.getFileSystemView()));
    projectConcerned = project;
    init();
  }

  public ProEdFileChooser(final File currentDirectory) {
    super(currentDirectory);
    init();
  }

  public ProEdFileChooser(final File currentDirectory, final FileSystemView fileSystView) {
    super(currentDirectory, fileSystView);
    init();
  }

  public ProEdFileChooser(final String currentDirectoryPath) {
    super(currentDirectoryPath);
    init();
  }

  public ProEdFileChooser(final String currentDirectoryPath, final FileSystemView fileSystView) {
    super(currentDirectoryPath, fileSystView);
    init();
  }

  public ProEdFileChooser(final FileSystemView fileSystView) {
    super(fileSystView);
    init();
  }

  /**
   * Every call also has side effects: when the file has a parent folder, that folder is saved as
   * defaultPath, and "1" or "0" is recorded for whether it lies in the repository. Local files are
   * returned wrapped in ProEdFile so callers get the IProEdFile paths; repository files are
   * returned as they are.
   */
  @Override
  public File getSelectedFile() {
    File f = super.getSelectedFile();
    if (f != null) {
      final String dirPath = f.getParent();
      if (dirPath != null) {
        ConfigManager.setProperty("defaultPath", dirPath);
        if (f instanceof ProEdFileRepository) {
          ConfigManager.setProperty("defaultPathIsRepository", "1");
        } else {
          ConfigManager.setProperty("defaultPathIsRepository", "0");
        }
      }
      if (!(f instanceof ProEdFileRepository)) {
        f = new ProEdFile(f);
      }
    }
    return f;
  }

  private void init() {

    // Falls back to the working directory in three cases: a saved repository folder while the
    // engine is disconnected, no saved path, or a saved local path that no longer exists.
    final String path = ConfigManager.getProperty("defaultPath");
    boolean isRepository = false;
    final String configIsRepository = ConfigManager.getProperty("defaultPathIsRepository");
    if (configIsRepository != null && configIsRepository.equals("1")) {
      isRepository = true;
    }
    if (isRepository && !BonitaEngine.isConnected()) {
      setCurrentDirectory(new File("."));
      isRepository = false;
    } else {
      if (path == null) {
        setCurrentDirectory(new File("."));
        isRepository = false;
      } else if (isRepository && super.getFileSystemView() instanceof ProEdFileSystemView) {
        // Only a ProEdFileSystemView has the repository root. With the view of the constructors
        // taking a directory or a caller's view, the repository path is no local path, so the
        // chooser starts in the working directory below.
        final ProEdFileSystemView fv = (ProEdFileSystemView) super.getFileSystemView();
        setCurrentDirectory(fv.getRepositoryRoot());
      } else {
        final File f = new File(path);
        if (!f.exists()) {
          setCurrentDirectory(new File("."));
        } else {
          setCurrentDirectory(new File(path));
        }
      }
    }
    setApproveButtonText("Ok");

    final String title =
        PropertiesManager.getProperty("Title") + " - "
            + PropertiesManager.getProperty(FILECHOOSER + ".Title");
    setDialogTitle(title);
    addChoosableFileFilter(new ProEdFileFilter());
    setAcceptAllFileFilterUsed(false);

    if (embedded) {
      if (embedType) {
        setDialogType(JFileChooser.SAVE_DIALOG);
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      } else {
        setDialogType(JFileChooser.OPEN_DIALOG);
        setFileSelectionMode(JFileChooser.FILES_ONLY);
      }
      setControlButtonsAreShown(false);
    } else {
      final FileChooserAccessoryPanel acc = new FileChooserAccessoryPanel(this);
      setAccessory(acc);
      addPropertyChangeListener(acc);
    }
  }

  class ProEdFileFilter extends FileFilter {

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(final File file) {
      // Directories always pass so the user can navigate. Files pass only with .xpdl written all
      // in lower case or all in upper case, so "a.xpdl" and "A.XPDL" match but "a.Xpdl" does not.
      if (file.isDirectory()) {
        return true;
      }
      final String filename = file.getName();
      if (!filename.endsWith(EXTENSION_XPDL) && !filename.endsWith(EXTENSION_XPDL.toUpperCase())) {
        return false;
      }

      return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    @Override
    public String getDescription() {
      return EXTENSION_XPDL;
    }
  }

  public ProEdProject getProject() {
    return projectConcerned;
  }

  /**
   * Needs a project from the ProEdProject constructor. It proposes the next major file name plus
   * ".xpdl" as the selection and does not change the project yet.
   */
  public void incrementMajorVersion() {
    incrementMajor = true;
    incrementMinor = false;
    setSelectedFile(new File(projectConcerned.getNextMajorFileName() + EXTENSION_XPDL));

  }

  public void incrementMinorVersion() {
    incrementMajor = false;
    incrementMinor = true;
    setSelectedFile(new File(projectConcerned.getNextMinorFileName() + EXTENSION_XPDL));
  }

  // Increment the major or minor version of the project's main workflow
  public void incrementVersionInProject() {
    // Without a project, or when neither increment method has been called, nothing changes.
    if (projectConcerned != null) {
      if (incrementMajor) {
        projectConcerned.incrementMainWorkflowMajorVersion();
      }
      if (incrementMinor) {
        projectConcerned.incrementMainWorkflowMinorVersion();
      }
    }
  }

}
