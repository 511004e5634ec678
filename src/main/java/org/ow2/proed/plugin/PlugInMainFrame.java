/*
 * Adapts the MainFrame contract to run inside an Eclipse editor, where no Swing frame is shown:
 * most project and graph queries go to the ProEdEditor given at construction, and members with no
 * plugin counterpart either do nothing or show an error dialog through Alert. The constructor sets
 * up the UI controls and trace, then fills the action table that getAction looks commands up in;
 * copy, cut, paste and print commands map to NullAction. existProject and setCursor walk every
 * workbench window, page and editor reference, acting only on editors already instantiated. The
 * editor field must be non-null before any delegating method runs.
 */
package org.ow2.proed.plugin;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.ow2.proed.Trace;
import org.ow2.proed.actions.AddConditionAction;
import org.ow2.proed.actions.AddPoint;
import org.ow2.proed.actions.DeleteAction;
import org.ow2.proed.actions.EditAction;
import org.ow2.proed.actions.ProjectPropertiesAction;
import org.ow2.proed.actions.PropertiesAction;
import org.ow2.proed.actions.RemovePoint;
import org.ow2.proed.chi.components.BarFactory;
import org.ow2.proed.chi.components.IProEdFile;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.BlockActivityInternalFrame;
import org.ow2.proed.chi.mainFrame.IAbstractGraphJComponent;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.mainFrame.SubflowInternalFrame;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.ProjectManager;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.plugin.actions.EditPluginSubflowAction;
import org.ow2.proed.plugin.actions.NullAction;
import org.ow2.proed.plugin.actions.PluginChangeProcessAction;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Title: PlugInMainFrame Description: This is the non-visible mainframe that is the plugin to Eclipse
 *
 */
public class PlugInMainFrame extends MainFrame {

  private static final long serialVersionUID = -8062547429795350763L;

  // pointer to ProEdEditor
  protected ProEdEditor     proedEditor      = null;

  /**
   * The editor is stored before the UI controls are built, and ProEdPlugInUIControls also receives
   * it directly; the trace is created before initActions so failures there can be logged.
   */
  public PlugInMainFrame(boolean debugOnScreen, boolean debugOnFile, String[] args, ProEdEditor ed) {
    super();
    proedEditor = ed;
    uiControls = new ProEdPlugInUIControls(this, ed);
    trace = new Trace(debugOnFile, debugOnScreen);
    try {
      // The table must exist before initActions, which only puts entries; with a null map every
      // put would fail, the exception would be logged and getAction would find no command.
      actions = new Hashtable<String, Action>();
      initActions();

    } catch (Exception e) {
      Trace.error(MainFrame.class, "MainFrame(1)", e);
    }
  }

  //
  // Class implementation
  //
  /**
   * Initialize ALL possible actions for this class, using the action-commands
   */
  @Override
  public void initActions() {
    //
    // General Class
    //
    try {
      // Keys are the action-command strings later passed to getAction; each key gets its own
      // action instance, even where several keys share the same action class such as
      // PropertiesAction.
      actions.put("PropertiesGeneral", new ProjectPropertiesAction(this));
      actions.put("PropertiesActivity", new PropertiesAction(this));
      actions.put("PropertiesTransition", new PropertiesAction(this));
      actions.put("PropertiesRouteActivity", new PropertiesAction(this));
      actions.put("PropertiesSubflow", new PropertiesAction(this));
      // Showing a subflow and changing a subflow's process use the plugin-specific actions, which
      // work through the Eclipse editor rather than internal frames.
      actions.put("ShowSubflow", new EditPluginSubflowAction(this));
      actions.put("PropertiesBlockActivity", new PropertiesAction(this));
      actions.put("ShowBlockActivity", new EditAction(this));
      // Every delete action is built with a null second argument; the same pattern repeats for
      // transitions, subflows, activities and route activities below.
      actions.put("DeleteBlockActivity", new DeleteAction(this, null));
      // Printing a block activity graph is mapped to NullAction, so that command does nothing in
      // the plugin.
      actions.put("PrintBlockActivityGraph", new NullAction(this));
      actions.put("DeleteTransition", new DeleteAction(this, null));
      actions.put("DeleteSubflow", new DeleteAction(this, null));
      actions.put("DeleteActivity", new DeleteAction(this, null));
      actions.put("DeleteRouteActivity", new DeleteAction(this, null));
      actions.put("AddConditionTransition", new AddConditionAction(this));
      actions.put("AddPointTransition", new AddPoint(this));
      actions.put("RemovePointTransition", new RemovePoint(this));
      actions.put("ChangeProcessSubflow", new PluginChangeProcessAction(this));
      // Copy, print, cut and paste do nothing in the plugin
      actions.put("CopyGeneral", new NullAction(this));
      actions.put("CutActivity", new NullAction(this));
      actions.put("CopyActivity", new NullAction(this));
      actions.put("PasteActivity", new NullAction(this));
      actions.put("PrintGeneral", new NullAction(this));
      actions.put("CutRouteActivity", new NullAction(this));
      actions.put("CopyRouteActivity", new NullAction(this));
      actions.put("PasteRouteActivity", new NullAction(this));
      actions.put("CutBlockActivity", new NullAction(this));
      actions.put("CopyBlockActivity", new NullAction(this));
      actions.put("PasteBlockActivity", new NullAction(this));
      actions.put("CutBlockActivityGraph", new NullAction(this));
      actions.put("CopyBlockActivityGraph", new NullAction(this));
      actions.put("PasteBlockActivityGraph", new NullAction(this));
      actions.put("CutSubflow", new NullAction(this));
      actions.put("CopySubflow", new NullAction(this));
      actions.put("PasteSubflow", new NullAction(this));

    } catch (Exception e) {
      // An exception from any put stops the remaining registrations, while entries already added
      // stay in the table.
      Trace.error(MainFrame.class, "initActions(2)", e);
    }
  }

  /**
   * Get an action appropriate to the specified string. If the action isn't found, an alert is shown and null is returned
   */
  @Override
  public Action getAction(String cmd) {
    // A null or empty command skips the lookup, so action stays null and the alert reads "Unable
    // to find action: null" or ends in an empty name; for example "CopyGeneral" returns its
    // NullAction, while an unregistered key shows the alert and returns null, which callers must
    // handle.
    Action action = null;
    try {
      if (cmd != null && !cmd.equals(""))
        action = actions.get(cmd);
    } catch (Exception e) {
      Trace.error(getClass(), "getAction(3)", e);
    }

    if (action == null) {
      String msg = "Unable to find action: " + cmd;
      Alert(msg);
    }
    return action;
  }

  // Setup members pointing to the application server
  private void setupRMI() {
    // Only shows the not-implemented dialog; no connection state is set up.
    Alert("setupRMI()");
  }

  // Finds out the name of the host containing the application server
  private String getHost() {
    Alert("getHost()");

    String hostContext = System.getProperty("proed.naming.host");
    if (hostContext == null)
      return null;

    int start = hostContext.indexOf("://");
    if (start <= 3)
      return null;

    start += 3;
    int end = hostContext.indexOf(":", start);
    if (end <= start)
      return null;

    return hostContext.substring(start, end);
  }

  public static void main(String[] args) {
    // Starts a plain MainFrame, not this plugin frame, with on-screen and file tracing both
    // enabled.
    new MainFrame(true, true, args).setVisible(true);
  }

  // =========================================
  // P R O E D P R O J E C T M A N A G E R
  // =========================================
  /*
   * Returns the ProjectManager
   */
  @Override
  public ProjectManager getProjectManager() {
    // Shows the not-implemented dialog but still returns the shared project controller.
    Alert("getProjectManager()");
    return projectController;
  }

  /*
   * Adds the project to the project manager and selects it
   */
  @Override
  public void setProject(ProEdProject project) {
    // After the alert the project is still added to the controller and passed to initFrame; the
    // setProjectSelected call that follows is a no-op here, so selection stays tied to the editor.
    Alert("setProjectManager(ProEdProject)");
    try {
      projectController.add(project);
      initFrame.setProject(projectController, project);

      setProjectSelected(project);

    } catch (Exception e) {
      Trace.error(MainFrame.class, "setProjectManager(5)", e);
    }
  }

  @Override
  public BarFactory getbarFactory() {
    // The plugin has no bar factory; callers receive null.
    return null;
  }

  @Override
  public Object getProjectSelected() {
    // The selected project is always the editor's own project; verifySubflowFileExistance casts
    // this result to ProEdProject.
    return proedEditor.getProEdProject();
  }

  // Not implemented in PlugIn
  @Override
  public void setProjectSelected(ProEdProject projectSelected) {
  }

  // Not implemented in PlugIn
  @Override
  public void updateProjectList(ProEdProject project) {
  }

  @Override
  public void removeProjectSelected() {
    Alert("removeProjectSelected()");
  }

  @Override
  public void removeProject(ProEdProject project) {
    Alert("removeProject(ProEdProject)");
  }

  @Override
  public void closeAllframesOfProject(ProEdProject project) {
    Alert("closeAllframesOfProject(ProEdProject)");
  }

  @Override
  public void refreshUI() {
    Alert("refreshUI()");
  }

  @Override
  public void selectProject(ProEdProject projectToSelect) {
  }

  /*
   * Returns current numFile
   */
  @Override
  public int getNumFile() {
    // Returns the inherited numFile counter after showing the not-implemented dialog.
    Alert("getNumFile()");
    return numFile;
  }

  // Not Implemented Action
  @Override
  public void addANewProject() {
    Alert("addANewProject()");
  }

  /*
   * Remove from project manager
   */
  @Override
  public void removeANewProject() {
    Alert("removeANewProject()");
  }

  /*
   * Set a new title to frame
   */
  @Override
  public void setTitleOfFrame(String title) {
    Alert("setTitleOfFrame(String)");
  }

  @Override
  public void setZoom(String zoom) {
    // no-op
  }

  /*
   * Set a new look and feel to frame with a particular scale, if present
   */
  @Override
  public void refreshLookAndFeel(String lookAndFeel) {
    Alert("refreshLookAndFeel(String)");
  }

  /*
   * Init the look and feel
   */
  @Override
  public void initLookFeel() {
    Alert("initLookFeel()");
  }

  @Override
  public void refreshStatusBar() {
  }

  @Override
  public void refreshStatusBar(boolean changeLanguage) {
  }

  /**
   * Returns true as soon as any open ProEdEditor in any window reports f as its project file; f is
   * cast to IProEdFile, so a File that does not implement that interface throws
   * ClassCastException.
   */
  @Override
  @SuppressWarnings("cast")
  public boolean existProject( File f ) {
    // Eclipse
    IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
    for (int w = 0; w < windows.length; w++) {
      IWorkbenchPage pages[] = windows[w].getPages();
      for (int p = 0; p < pages.length; p++) {
        IWorkbenchPage page = pages[p];
        IEditorReference editors[] = page.getEditorReferences();
        for (int e = 0; e < editors.length; e++) {
          // getEditor(false) does not restore editors that are not yet instantiated; those return
          // null, which fails the instanceof test and is skipped.
          IEditorPart editor = editors[e].getEditor( false );
          if (editor instanceof ProEdEditor) {
            // ProEdEditor is already open
            if (((ProEdEditor) editor).isProEdProject( (IProEdFile) f ))
              return true;
          }
        }
      }
    }
    return false;
  }

  //
  // ===========================
  // P l u g-I n M e t h o d s
  // ===========================
  //

  public void setProedEditor( ProEdEditor proedEditor ) {
    // Every later delegating call goes to the editor set here.
    this.proedEditor = proedEditor;
  }

  // Replacement for all nonimplemented methods, prints an error message
  private void Alert( String msg ) {
    // Every not-implemented member calls this, so reaching one shows an error dialog naming the
    // member instead of throwing.
    String err = "PlugInMainFrame - Function Not Implemented - " + msg;
    ProEdDialogPane.showDialog( this, err, ProEdDialogPane.Style.ERROR );
  }

  @Override
  public boolean isSwingApp() {
    // Reports plugin mode to shared code that branches on whether it runs as the standalone Swing
    // application.
    return (false);
  }

  @Override
  public IAbstractGraphJComponent getGraphJComponent( ProEdProject myProject ) {
    // The project argument is ignored; the result is always the editor's active component.
    return getSelectedJComponent();
  }

  /*
   * Not implemented in PlugIn, always returns null
   */
  @Override
  public BlockActivityInternalFrame getBlockActivityInternalFrame( BlockActivity myActivity ) {
    // Shows the not-implemented dialog and returns null; block activities are shown through the
    // editor via showBlockActivity instead.
    Alert("getBlockActivityInternalFrame(BlockActivity)");
    return (null);
  }

  /*
   * Not implemented in PlugIn, always returns null
   */
  @Override
  public SubflowInternalFrame getSubflowInternalFrame( Subflow mySubflow ) {
    Alert("getSubflowInternalFrame(Subflow)");
    return (null);
  }

  /*
   * Return the active JComponent of the editor
   */
  @Override
  public IAbstractGraphJComponent getSelectedJComponent() {
    return (proedEditor.getActiveJComponent());
  }

  // Not implemented in PlugIn
  @Override
  public Component addToDesktopPane( Component myComponent ) {
    Alert("addToDesktopPane(Component)");
    return (null);
  }

  @Override
  public JInternalFrame[] getAllFrames() {
    // Returns null rather than an empty array, so callers that iterate must check for null.
    Alert("getAllFrames()");
    return (null);
  }

  @Override
  public void moveToFront( Component myComponent ) {
    Alert("moveToFront(Component)");
  }

  /*
   * Remove ALL of the JComponents the editor holds for the passed in activity.
   */
  @Override
  public void disposeJComponentForActivity( ProcessActivity activity ) {
    // Delegates entirely to the editor, which owns the graph components for each activity.
    proedEditor.disposeJComponentsForActivity(activity);
  }

  @Override
  public ProEdProject getProjectForBlockActivity(BlockActivity activity) {
    return proedEditor.getProEdProject();
  }
  
  // Refreshes the title shown for a block activity
  @Override
  public void refreshTitleForActivity(ProcessActivity activity, String title) {
    // Only block activity titles are refreshed; any other activity type is silently ignored.
    if (activity instanceof BlockActivity) {
      proedEditor.refreshTitleForActivity(activity, title);
    }
  }

  @Override
  public void refreshTitleBars() {
    proedEditor.refreshTitle();
  }

  @Override
  public boolean isActivityJComponentPresent( ProcessActivity activity ) {
    return proedEditor.isActivityJComponentPresent(activity);
  }

  @Override
  public AbstractGraph getGraphContaining( ProcessActivity activity ) {
    Alert("getGraphContaining(activity)");
    return null;
  }

  @Override
  @SuppressWarnings({ "cast", "deprecation" })
  public void setCursor( Cursor cursor ) {
    // Sets the cursor on every instantiated ProEdEditor in all windows, then on this frame's own
    // editor, so that editor gets the cursor even when the scan did not reach it.
    IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
    
    // update all open Editors
    for (int w = 0; w < windows.length; w++) {
      IWorkbenchPage pages[] = windows[w].getPages();
      for (int p = 0; p < pages.length; p++) {
        IWorkbenchPage page = pages[p];
        IEditorReference editors[] = page.getEditorReferences();
        for (int e = 0; e < editors.length; e++) {
          IEditorPart editor = editors[e].getEditor( false );
          if (editor instanceof ProEdEditor) {
            // ProEdEditor is already open
            ((ProEdEditor) editor).setCursor(cursor);
          }
        }
      }
    }
    proedEditor.setCursor(cursor);
  }

  /**
   * Returns false for anything that is not a Subflow. When the subflow's file is missing, an error
   * naming the project and subflow is shown and the change-process action runs; the result is then
   * whether the file exists after that attempt, and any exception is logged and yields false.
   */
  @Override
  public boolean verifySubflowFileExistance(ProcessActivity activity, JDialog parentDialog) {
    try {
      if (!(activity instanceof Subflow)) {
        return (false);
      }
      if (!((Subflow) activity).isFileExists()) {
        // file associated with subflow doesn't exist, ask user to change subflow to
        // associated with a valid file
        String msg = PropertiesManager.getProperty("SubflowMissingProjectFile.Text") + "\n" +
                ((ProEdProject) getProjectSelected()).toDecoratedString() + "  :  " + ((Subflow) activity).getName() +
                "\n" +
                PropertiesManager.getProperty("SubflowChangeProcessPlease.Text") + "\n\n" +
                PropertiesManager.getProperty("EclipseResourceDialogWildcard.text");
        ProEdDialogPane.showDialog( parentDialog, msg, ProEdDialogPane.Style.ERROR );
        PluginChangeProcessAction change = new PluginChangeProcessAction(this);
        // The change may or may not attach a valid file, which is why existence is checked again
        // below.
        change.changeProcessAction((Subflow) activity);
      }
      // return if the file exists now
      if (((Subflow) activity).isFileExists()) {
        return (true);
      }
      // Reached whenever the file is still missing, including when it was missing before and the
      // change attempt did not resolve it.
      ProEdDialogPane.showDialog( parentDialog, PropertiesManager.getProperty("SubflowMissingFile.Text"), ProEdDialogPane.Style.ERROR );
      return (false);
    } catch (Exception e) {
      // log and return
      Trace.error("MainFrame", "verifySubflowFileExistance(ProcessActivity)", e);
      return (false);
    }
  }

  public Rectangle getWorkbenchClientDisplayRectangle() {
    // The rectangle comes from the editor in SWT coordinates and is used to centre dialogs.
    return proedEditor.getWorkbenchClientDisplayRectangle();
  }

  @Override
  public ProEdEditor getEditor() {
    return proedEditor;
  }

  @Override
  public void showBlockActivity( BlockActivity blockActivity ) {
    getEditor().showBlockActivity(blockActivity);
  }
  
  
  @Override
  public void saveProject() {
    // Saving goes through the Eclipse editor, so it follows the editor's own save handling.
    getEditor().saveMe();
  }

  @Override
  public File selectFile() {
    // selectResource must run first: the returned file is the one recorded by that selection.
    getEditor().selectResource();
    return getEditor().getSelectedResourceFile();
  }
  
  // Centers the dialog over the workbench client area, clamped to non-negative coordinates
  @Override
  public Point getCenteredDialogLocation(Dimension dlgSize) {
    Rectangle rect = getWorkbenchClientDisplayRectangle();
    Point point = new Point(0, 0);
    // With a client area at x=100 and width 800 and a dialog 400 wide, x becomes 400 - 200 + 100 =
    // 300; integer division truncates odd sizes. A 500-wide dialog over a 300-wide area at x=0
    // gives -100, which the checks below clamp to 0.
    point.x = rect.width / 2 - dlgSize.width / 2 + rect.x; 
    point.y = rect.height / 2 - dlgSize.height / 2 + rect.y; 
    if (point.x < 0) point.x = 0; 
    if (point.y < 0) point.y = 0;
    return point;
  }
  
  @Override
  public String getSubflowWorkspaceEAString(Subflow subflow) {
    // The subflow argument is ignored; the result is always the OS path of the workspace root.
    return ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
  }
  
  @Override
  public File getSubflowFile(String file, String workspace) {
    // The name is first resolved against the workspace path, and the result is wrapped in
    // ProEdFileWorkspace, which is returned in place of a plain File.
    file = ProEdFileWorkspace.getWorkspacePath(file, workspace);
    return new ProEdFileWorkspace(file);
  }
  
  @Override
  public void doubleClickOnSubflow() {
    // A fresh plugin subflow edit action is created on each double-click and run immediately.
    new EditPluginSubflowAction(this).editAction();
  }
  
}
