package org.ow2.proed.chi.mainFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.AddActivityAction;
import org.ow2.proed.actions.AddBlockActivityAction;
import org.ow2.proed.actions.AddConditionAction;
import org.ow2.proed.actions.AddPoint;
import org.ow2.proed.actions.AddRouteActivityAction;
import org.ow2.proed.actions.AddSubflowAction;
import org.ow2.proed.actions.AddTransitionAction;
import org.ow2.proed.actions.DeleteAction;
import org.ow2.proed.actions.DeleteBlockGraphAction;
import org.ow2.proed.actions.EditAction;
import org.ow2.proed.actions.ListTransitionsAction;
import org.ow2.proed.actions.ProjectPropertiesAction;
import org.ow2.proed.actions.PropertiesAction;
import org.ow2.proed.actions.RemovePoint;
import org.ow2.proed.chi.components.BarFactory;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDesktopPane;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdFile;
import org.ow2.proed.chi.components.ProEdFileChooser;
import org.ow2.proed.chi.components.ProEdFileRepository;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.chi.panels.FileChooserAccessoryPanel;
import org.ow2.proed.chi.panels.ProcessActivityDialog;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.ProjectManager;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;
import org.ow2.proed.plugin.actions.NullAction;
import org.ow2.proed.resources.ConfigManager;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLProEdProject;
import org.ow2.proed.xpdl.XPDLUtil;

/**
 * Main window of the standalone editor: menus and toolbars, the projects list, the desktop of
 * graph frames and the status bar. Every action calls back into it.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 3893473717185342297L;

    private static final int WIDTH = 1000, HEIGHT = 720;

    private static final String DEFAULT_ZOOM = "100%";

    /** Menu commands choosing a look and feel, with the name of the look and feel. */
    private static final String[][] LOOK_AND_FEELS = {
        {"LookAndFeelMetal", "Metal"}, {"LookAndFeelNimbus", "Nimbus"},
        {"LookAndFeelMotif", "CDE/Motif"}, {"LookAndFeelSystem", null}};

    /** Commands carried out by the main frame itself. */
    private static final String[] COMMANDS = {"NewProject", "OpenProject", "CloseProject", "SaveProject",
        "SaveAsProject", "SaveMajorVersionProject", "SaveMinorVersionProject", "Exit", "ZoomIn", "ZoomOut",
        "Grid", "ParticipantView", "PrintGeneral", "Cursor", "ChangeProcessSubflow"};

    protected UIControls uiControls;

    protected Trace trace;

    protected Hashtable<String, Action> actions;

    protected ProjectManager projectController;

    protected InitFrame initFrame;

    /** Counter of the new projects, used to name them. */
    protected int numFile;

    private BarFactory barFactory;

    /** XPDL text of each project when it was last opened or saved, to tell whether it changed. */
    private final Map<ProEdProject, String> savedContents = new IdentityHashMap<ProEdProject, String>();

    /**
     * For the plug-in: builds no window.
     */
    public MainFrame() {
        projectController = new ProjectManager();
    }

    /**
     * Builds the window of the standalone editor.
     * @param args XPDL files to open
     */
    public MainFrame(boolean debugOnScreen, boolean debugOnFile, String[] args) {
        this();
        trace = new Trace(debugOnFile, debugOnScreen);
        uiControls = new UIControls(this);
        actions = new Hashtable<String, Action>();
        initActions();
        initLookFeel();
        barFactory = new BarFactory(this);
        setJMenuBar(barFactory.createMenuBar());
        initFrame = new InitFrame(this, barFactory);
        setContentPane(initFrame.getMainPanel());
        barFactory.getComboZoom().addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    keepZoom(e.getItem().toString());
                }
            }
        });
        uiControls.setSelectedToolbarItem("Cursor", true);
        setTitleOfFrame("");
        setSize(WIDTH, HEIGHT);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        if (args != null) {
            for (String arg : args) {
                openProject(new File(arg));
            }
        }
    }

    /**
     * Starts the standalone editor.
     */
    public static void main(String[] args) {
        final MainFrame frame = new MainFrame(true, true, args);
        // the program ends with its window, whatever threads are left
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }

    /**
     * Fills the table of actions, keyed by the commands of the menus, toolbars and popups.
     */
    public void initActions() {
        try {
            for (String command : COMMANDS) {
                actions.put(command, new Command(command));
            }
            for (String[] lookAndFeel : LOOK_AND_FEELS) {
                actions.put(lookAndFeel[0], new Command(lookAndFeel[0]));
            }
            actions.put("AddActivity", new AddActivityAction(this));
            actions.put("AddRouteActivity", new AddRouteActivityAction(this));
            actions.put("AddSubWorkflow", new AddSubflowAction(this));
            actions.put("AddTransition", new AddTransitionAction(this));
            actions.put("AddBlockActivity", new AddBlockActivityAction(this));
            actions.put("ListTransitions", new ListTransitionsAction(this));
            actions.put("ChangeProcessSubflowGraph", new Command("ChangeProcessSubflow"));
            actions.put("PrintSubflowGraph", new Command("PrintGeneral"));
            actions.put("PrintBlockActivityGraph", new Command("PrintGeneral"));
            actions.put("AddConditionIteration", new AddConditionAction(this));
            actions.put("PropertiesBlockActivity", new PropertiesAction(this));
            actions.put("ShowBlockActivity", new EditAction(this));
            actions.put("DeleteBlockActivity", new DeleteAction(this, null));
            actions.put("DeleteIteration", new DeleteAction(this, null));
            actions.put("DeleteBlockActivityGraph", new DeleteBlockGraphAction(this));
            actions.put("PropertiesGeneral", new ProjectPropertiesAction(this));
            actions.put("PropertiesProject", new ProjectPropertiesAction(this));
            actions.put("PropertiesActivity", new PropertiesAction(this));
            actions.put("PropertiesTransition", new PropertiesAction(this));
            actions.put("PropertiesRouteActivity", new PropertiesAction(this));
            actions.put("PropertiesSubflow", new PropertiesAction(this));
            actions.put("ShowSubflow", new EditAction(this));
            actions.put("DeleteTransition", new DeleteAction(this, null));
            actions.put("DeleteSubflow", new DeleteAction(this, null));
            actions.put("DeleteActivity", new DeleteAction(this, null));
            actions.put("DeleteRouteActivity", new DeleteAction(this, null));
            actions.put("AddConditionTransition", new AddConditionAction(this));
            actions.put("AddPointTransition", new AddPoint(this));
            actions.put("RemovePointTransition", new RemovePoint(this));
            // Cut, copy and paste are not offered: their popup items stay disabled
            for (String source : new String[] {"Activity", "RouteActivity", "BlockActivity", "BlockActivityGraph", "Subflow"}) {
                actions.put("Cut" + source, new NullAction(this));
                actions.put("Copy" + source, new NullAction(this));
                actions.put("Paste" + source, new NullAction(this));
            }
            actions.put("CopyGeneral", new NullAction(this));
        } catch (Exception e) {
            Trace.error(MainFrame.class, "initActions", e);
        }
    }

    /**
     * @return the action of the command, or null when there is none
     */
    public Action getAction(String cmd) {
        if (cmd == null || actions == null) {
            return null;
        }
        final Action action = actions.get(cmd);
        if (action == null) {
            Trace.warning(getClass(), "getAction", "Unable to find action: " + cmd);
        }
        return action;
    }

    /**
     * Action of the commands carried out by the main frame.
     */
    private class Command extends AbstractAction {

        private static final long serialVersionUID = 5470366245457183785L;

        private final String command;

        Command(String command) {
            this.command = command;
        }

        public void actionPerformed(ActionEvent evt) {
            try {
                runCommand(command, evt);
            } catch (RuntimeException e) {
                Trace.error(MainFrame.class, "actionPerformed " + command, e);
            }
        }
    }

    /**
     * Carries out a command of the main frame.
     */
    private void runCommand(String command, ActionEvent evt) {
        switch (command) {
            case "NewProject": addANewProject(); break;
            case "OpenProject": openProject(); break;
            case "CloseProject": removeProjectSelected(); break;
            case "SaveProject": saveProject(); break;
            case "SaveAsProject": saveProjectAs(null); break;
            case "SaveMajorVersionProject": saveProjectAs(Boolean.TRUE); break;
            case "SaveMinorVersionProject": saveProjectAs(Boolean.FALSE); break;
            case "Exit": exit(); break;
            case "ZoomIn": stepZoom(-1); break;
            case "ZoomOut": stepZoom(1); break;
            case "Grid":
                final boolean visible = getGraph() != null && !getGraph().isGridVisible();
                setGridVisible(visible);
                if (evt != null && evt.getSource() instanceof AbstractButton) {
                    ((AbstractButton) evt.getSource()).setSelected(visible);
                }
                break;
            case "ParticipantView":
                if (getGraph() != null) {
                    getGraph().setParticipantView(!getGraph().isParticipantView());
                }
                if (evt != null && evt.getSource() instanceof AbstractButton) {
                    ((AbstractButton) evt.getSource()).setSelected(getGraph() != null && getGraph().isParticipantView());
                }
                break;
            case "PrintGeneral": printGraph(); break;
            case "Cursor": setCursor(ProEdCursor.getDefaultCursor()); break;
            case "ChangeProcessSubflow":
                if (getGraph() != null && getGraph().getSelectionCell() instanceof SubflowCell) {
                    changeProcess(((SubflowCell) getGraph().getSelectionCell()).getSubflow());
                } else if (getGraph() instanceof SubflowGraph) {
                    changeProcess(((SubflowGraph) getGraph()).getSubflowConcerned());
                }
                break;
            default:
                for (String[] lookAndFeel : LOOK_AND_FEELS) {
                    if (lookAndFeel[0].equals(command)) {
                        refreshLookAndFeel(lookAndFeel[1] != null ? lookAndFeel[1] : UIManager.getSystemLookAndFeelClassName());
                    }
                }
        }
    }

    // ================= projects =================

    public ProjectManager getProjectManager() {
        return projectController;
    }

    /**
     * Adds the project to the list, opens its graph and selects it.
     */
    public void setProject(ProEdProject project) {
        try {
            projectController.add(project);
            if (!savedContents.containsKey(project)) {
                savedContents.put(project, toXPDL(project));
            }
            initFrame.setProject(projectController, project);
            setProjectSelected(project);
            if (getGraph() != null) {
                getGraph().setGridVisible(project.isGridVisible());
            }
            setZoom(project.getZoom() != null ? project.getZoom() : DEFAULT_ZOOM);
            refreshStatusBar();
        } catch (Exception e) {
            Trace.error(MainFrame.class, "setProject", e);
        }
    }

    public BarFactory getbarFactory() {
        return barFactory;
    }

    public Object getProjectSelected() {
        return initFrame == null ? null : initFrame.getProjectSelected();
    }

    public void setProjectSelected(ProEdProject projectSelected) {
        initFrame.setProjectSelected(projectSelected);
    }

    public void updateProjectList(ProEdProject project) {
        initFrame.updateProjectList(projectController, project);
    }

    /**
     * Closes the selected project, offering first to save it if it changed.
     */
    public void removeProjectSelected() {
        final ProEdProject project = (ProEdProject) getProjectSelected();
        if (project != null && askToSave(project)) {
            removeProject(project);
        }
    }

    /**
     * Closes the project and its frames, without saving it.
     */
    public void removeProject(ProEdProject project) {
        closeAllframesOfProject(project);
        projectController.remove(project);
        savedContents.remove(project);
        updateProjectList(null);
        setTitleOfFrame("");
        refreshStatusBar();
    }

    public void closeAllframesOfProject(ProEdProject project) {
        for (JInternalFrame frame : getAllFrames()) {
            if (frame instanceof AbstractGraphInternalFrame && ((AbstractGraphInternalFrame) frame).getProject() == project) {
                frame.dispose();
            }
        }
    }

    /**
     * Updates the whole window after a change of look and feel.
     */
    public void refreshUI() {
        SwingUtilities.updateComponentTreeUI(this);
        initFrame.refreshSplitPane();
        refreshTitleBars();
    }

    /**
     * Selects the project in the list and brings its frame to the front.
     */
    public void selectProject(ProEdProject projectToSelect) {
        setProjectSelected(projectToSelect);
        final IAbstractGraphJComponent frame = getGraphJComponent(projectToSelect);
        if (frame != null) {
            try {
                moveToFront((Component) frame);
                frame.setSelected(true);
            } catch (PropertyVetoException e) {
                Trace.error(MainFrame.class, "selectProject", e);
            }
        }
    }

    public int getNumFile() {
        return numFile;
    }

    /**
     * Creates a project with an empty main process and opens it.
     */
    public void addANewProject() {
        numFile++;
        final String name = PropertiesManager.getProperty("NewProject.Name") + numFile;
        final ProEdProject project = new ProEdProject(name, false);
        final WorkflowProcesses workflows = new WorkflowProcesses();
        project.setMyProcesses(workflows);
        workflows.add(new WorkflowProcess(name));
        setProject(project);
    }

    /**
     * Removes the selected project if it is a new one never saved.
     */
    public void removeANewProject() {
        final ProEdProject project = (ProEdProject) getProjectSelected();
        if (project != null && project.getFileSaved() == null) {
            removeProject(project);
            numFile--;
        }
    }

    /**
     * Shows the file of the selected project in the title, its grid setting in the menu and its
     * counts in the status bar.
     */
    public void setTitleOfFrame(String title) {
        final String name = PropertiesManager.getProperty("Title");
        setTitle(title == null || title.length() == 0 ? name : name + " - " + title);
        refreshStatusBar();
        final ProEdProject project = (ProEdProject) getProjectSelected();
        if (barFactory != null && barFactory.getMenuItem("Grid") instanceof AbstractButton && project != null) {
            ((AbstractButton) barFactory.getMenuItem("Grid")).setSelected(project.isGridVisible());
        }
    }

    // ================= files =================

    /**
     * Asks for an XPDL file and opens it.
     */
    public void openProject() {
        final File file = showFileChooser(new ProEdFileChooser(), false);
        if (file != null) {
            openProject(file);
        }
    }

    /**
     * Opens the XPDL file as a project, unless it is already open.
     * @return the project opened, or null
     */
    public ProEdProject openProject(File file) {
        final File f = file instanceof ProEdFileRepository ? file : new ProEdFile(file.getAbsolutePath());
        if (existProject(f)) {
            MessageBox(PropertiesManager.getProperty("FileAlreadyOpenERROR"), ProEdDialogPane.Style.INFO, this);
            return null;
        }
        try {
            final Document doc = f instanceof ProEdFileRepository
                ? new SAXBuilder().build(new StringReader(BonitaEngine.getXpdlFile(f.getName())))
                : Utils.loadXMLDocument(f.getPath());
            final ProEdProject project = XPDLProEdProject.toModel(doc, this);
            project.setFileSaved(f);
            setProject(project);
            return project;
        } catch (Exception e) {
            Trace.error(MainFrame.class, "openProject", e);
            MessageBox(PropertiesManager.getProperty("FileOpenERROR") + " " + f.getName(), ProEdDialogPane.Style.ERROR, this);
            return null;
        }
    }

    /**
     * Saves the selected project in its file, or asks for one.
     */
    public void saveProject() {
        final ProEdProject project = (ProEdProject) getProjectSelected();
        if (project != null) {
            saveProject(project);
        }
    }

    /**
     * Saves the project in its file, or asks for one.
     * @return true if it was saved
     */
    private boolean saveProject(ProEdProject project) {
        if (project.getFileSaved() == null) {
            return saveProjectAs(project, null);
        }
        return writeProject(project, project.getFileSaved());
    }

    /**
     * Saves the selected project in a file to choose.
     * @param major null to keep the version, TRUE for a new major version, FALSE for a new minor one
     */
    private void saveProjectAs(Boolean major) {
        final ProEdProject project = (ProEdProject) getProjectSelected();
        if (project != null) {
            saveProjectAs(project, major);
        }
    }

    private boolean saveProjectAs(ProEdProject project, Boolean major) {
        final ProEdFileChooser chooser = new ProEdFileChooser(project);
        if (major != null) {
            ((FileChooserAccessoryPanel) chooser.getAccessory()).setSelectedVersion(major.booleanValue());
        }
        final File file = showFileChooser(chooser, true);
        if (file == null) {
            return false;
        }
        chooser.incrementVersionInProject();
        return writeProject(project, file);
    }

    /**
     * Asks for the file to save the selected project in; the version chosen in the dialog is
     * applied to the project.
     * @return the file, or null if none was chosen
     */
    public File selectFile() {
        final ProEdFileChooser chooser = new ProEdFileChooser((ProEdProject) getProjectSelected());
        final File file = showFileChooser(chooser, true);
        if (file != null) {
            chooser.incrementVersionInProject();
        }
        return file;
    }

    /**
     * Shows the file chooser.
     * @param save true to save, false to open
     * @return the file approved, with the XPDL extension when saving, or null
     */
    protected File showFileChooser(ProEdFileChooser chooser, boolean save) {
        final int reply = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        if (reply != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        final File file = chooser.getSelectedFile();
        if (file == null) {
            return null;
        }
        if (save && !file.getName().toLowerCase().endsWith(ProEdFileChooser.EXTENSION_XPDL)) {
            return file instanceof ProEdFileRepository ? new ProEdFileRepository(file.getName() + ProEdFileChooser.EXTENSION_XPDL)
                : new ProEdFile(file.getPath() + ProEdFileChooser.EXTENSION_XPDL);
        }
        return file;
    }

    /**
     * Writes the project as XPDL in the file, which becomes its file.
     * @return true if it was written
     */
    private boolean writeProject(ProEdProject project, File file) {
        try {
            final File f = file instanceof ProEdFileRepository ? file : new ProEdFile(file.getAbsolutePath());
            final String content = toXPDL(project);
            if (f instanceof ProEdFileRepository) {
                if (!(BonitaEngine.xpdlFileExists(f.getName()) ? BonitaEngine.updateXPDLFile(f.getName(), content)
                    : BonitaEngine.addXpdlFile(f.getName(), content))) {
                    throw new IOException("The repository refused " + f.getName());
                }
            } else {
                final OutputStream out = new FileOutputStream(f);
                try {
                    out.write(content.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            XPDLProEdProject.saveSubflows(project, this);
            project.setFileSaved(f);
            savedContents.put(project, content);
            project.setModified(false);
            updateProjectList(project);
            setTitleOfFrame(project.getFileName());
            refreshTitleBars();
            refreshStatusBar();
            return true;
        } catch (Exception e) {
            Trace.error(MainFrame.class, "writeProject", e);
            MessageBox(PropertiesManager.getProperty("FileSaveERROR") + " " + file.getName(), ProEdDialogPane.Style.ERROR, this);
            return false;
        }
    }

    /**
     * @return the XPDL text of the project
     */
    private String toXPDL(ProEdProject project) {
        final Document document = new Document();
        new XPDLProEdProject(project, this).toXML(document);
        final StringWriter writer = new StringWriter();
        try {
            XPDLUtil.fileOutputter().output(document, writer);
        } catch (java.io.IOException e) {
            Trace.error(MainFrame.class, "toXPDL", e);
        }
        return writer.toString();
    }

    /**
     * @return true if the project differs from what was last opened or saved
     */
    public boolean isProjectChanged(ProEdProject project) {
        return project.isModified() || !toXPDL(project).equals(savedContents.get(project));
    }

    /**
     * Offers to save the project if it changed.
     * @return false if the user cancelled or the project could not be saved
     */
    private boolean askToSave(ProEdProject project) {
        if (!isProjectChanged(project)) {
            return true;
        }
        final String msg = PropertiesManager.getProperty("SaveChangesQUERY") + " " + project.toDecoratedString() + "?";
        switch (askUser(msg, ProEdDialogPane.Style.YES_NO_CANCEL)) {
            case YES: return saveProject(project);
            case NO: return true;
            default: return false;
        }
    }

    /**
     * Asks the user a question.
     * @return the reply
     */
    protected ProEdDialogPane.Reply askUser(String msg, ProEdDialogPane.Style style) {
        return ProEdDialogPane.showDialog(this, msg, "", style);
    }

    /**
     * Closes the editor, offering to save each changed project.
     */
    public void exit() {
        for (Object project : projectController.getList().toArray()) {
            if (!askToSave((ProEdProject) project)) {
                return;
            }
        }
        dispose();
    }

    public boolean existProject(File f) {
        return initFrame != null && initFrame.existProject(f);
    }

    // ================= view =================

    /**
     * Selects the zoom in the zoom box, which rescales the current graph.
     */
    public void setZoom(String zoom) {
        if (barFactory != null && barFactory.getComboZoom() != null && zoom != null) {
            barFactory.getComboZoom().setSelectedItem(zoom);
        }
    }

    /**
     * Keeps the zoom chosen in the zoom box in the project of the current graph, when it differs
     * and is a number.
     */
    private void keepZoom(String zoom) {
        try {
            Float.parseFloat(zoom.replace("%", ""));
        } catch (NumberFormatException e) {
            return;
        }
        final ProEdProject project = getGraph() == null ? null : getGraph().getProject();
        if (project != null) {
            final String kept = project.getZoom() == null ? DEFAULT_ZOOM : project.getZoom();
            if (!kept.replace("%", "").equals(zoom.replace("%", ""))) {
                project.setZoom(zoom);
            }
        }
    }

    /**
     * Moves the zoom box to the next value of its list.
     * @param step -1 to zoom in, 1 to zoom out
     */
    private void stepZoom(int step) {
        final JComboBox combo = barFactory.getComboZoom();
        final DefaultComboBoxModel model = (DefaultComboBoxModel) combo.getModel();
        int index = model.getIndexOf(combo.getSelectedItem());
        index = index < 0 ? model.getIndexOf(DEFAULT_ZOOM) : Math.max(0, Math.min(combo.getItemCount() - 1, index + step));
        setZoom(combo.getItemAt(index).toString());
    }

    /**
     * Shows or hides the grid of the current graph; the project keeps the setting.
     */
    public void setGridVisible(boolean visible) {
        final AbstractGraph graph = getGraph();
        if (graph != null) {
            graph.setGridVisible(visible);
            if (graph.getProject() != null) {
                graph.getProject().setGridVisible(visible);
            }
        }
    }

    /**
     * Sets the look and feel of the given name or class name and keeps it for the next start.
     */
    public void refreshLookAndFeel(String lookAndFeel) {
        try {
            String className = lookAndFeel;
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if (info.getName().equals(lookAndFeel)) {
                    className = info.getClassName();
                }
            }
            UIManager.setLookAndFeel(className);
            ConfigManager.setProperty("LookAndFeel", className);
            if (barFactory != null) {
                barFactory.refresh();
            }
            refreshUI();
        } catch (Exception e) {
            Trace.error(MainFrame.class, "refreshLookAndFeel", e);
        }
    }

    /**
     * Sets the look and feel kept from the last run.
     */
    public void initLookFeel() {
        final String className = ConfigManager.getProperty("LookAndFeel");
        try {
            if (className != null && className.length() > 0) {
                UIManager.setLookAndFeel(className);
            }
        } catch (Exception e) {
            Trace.error(MainFrame.class, "initLookFeel", e);
        }
    }

    /**
     * Shows the selected project and the size of the current process in the status bar.
     */
    public void refreshStatusBar() {
        if (initFrame == null || initFrame.getStatusBar() == null) {
            return;
        }
        final ProEdProject project = (ProEdProject) getProjectSelected();
        final WorkflowProcess workflow = project != null && getGraph() != null && getGraph().getProject() != project
            ? project.getMyProcesses().getMainWorkflow() : getWorkflowConcerned();
        String text = "";
        if (project != null && workflow != null) {
            text = project.toDecoratedString() + " - " + workflow.getProcessActivities().size() + " "
                + PropertiesManager.getProperty("StatusBar.Activities") + ", " + workflow.getTransitions().size() + " "
                + PropertiesManager.getProperty("StatusBar.Transitions");
        }
        initFrame.getStatusBar().setMessage(text);
    }

    /**
     * @param changeLanguage true to refresh the titles too
     */
    public void refreshStatusBar(boolean changeLanguage) {
        if (changeLanguage) {
            refreshTitleBars();
        }
        refreshStatusBar();
    }

    public void refreshTitleBars() {
        if (initFrame != null) {
            initFrame.refreshTitle();
            final ProEdProject project = (ProEdProject) getProjectSelected();
            setTitleOfFrame(project == null ? "" : project.getFileName());
            repaint();
        }
    }

    public void refreshTitleForActivity(ProcessActivity activity, String newTitle) {
        final AbstractGraphInternalFrame frame = getActivityFrame(activity);
        if (frame != null) {
            frame.refreshTitle(frame.getProject() != null ? frame.getProject().getName() + " - " + newTitle : newTitle);
        }
    }

    /**
     * Prints the current graph, scaled down to the page if needed.
     */
    public void printGraph() {
        final AbstractGraph graph = getGraph();
        if (graph == null) {
            return;
        }
        final PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(getTitle());
        job.setPrintable(new Printable() {
            public int print(Graphics g, PageFormat page, int index) {
                if (index > 0) {
                    return NO_SUCH_PAGE;
                }
                final Graphics2D g2 = (Graphics2D) g;
                final Dimension size = graph.getPreferredSize();
                final double scale = Math.min(1, Math.min(page.getImageableWidth() / size.width,
                    page.getImageableHeight() / size.height));
                g2.translate(page.getImageableX(), page.getImageableY());
                g2.scale(scale, scale);
                graph.print(g2);
                return PAGE_EXISTS;
            }
        });
        try {
            if (confirmPrint(job)) {
                job.print();
            }
        } catch (PrinterException e) {
            Trace.error(MainFrame.class, "printGraph", e);
            MessageBox(PropertiesManager.getProperty("PrintERROR") + " " + e.getMessage(), ProEdDialogPane.Style.ERROR, this);
        }
    }

    /**
     * Shows the print dialog.
     * @return true if the user confirmed
     */
    protected boolean confirmPrint(PrinterJob job) {
        return job.printDialog();
    }

    // ================= frames and graphs =================

    public boolean isSwingApp() {
        return true;
    }

    private ProEdDesktopPane getDesktopPane() {
        return initFrame.getDesktopPane();
    }

    public IAbstractGraphJComponent getGraphJComponent(ProEdProject project) {
        return getDesktopPane().getGraphJComponent(project);
    }

    public BlockActivityInternalFrame getBlockActivityInternalFrame(BlockActivity activity) {
        final AbstractGraphInternalFrame frame = getActivityFrame(activity);
        return frame instanceof BlockActivityInternalFrame ? (BlockActivityInternalFrame) frame : null;
    }

    public SubflowInternalFrame getSubflowInternalFrame(Subflow subflow) {
        final AbstractGraphInternalFrame frame = getActivityFrame(subflow);
        return frame instanceof SubflowInternalFrame ? (SubflowInternalFrame) frame : null;
    }

    /**
     * @return the frame showing the subflow or block activity, or null
     */
    private AbstractGraphInternalFrame getActivityFrame(ProcessActivity activity) {
        for (JInternalFrame frame : getAllFrames()) {
            if ((frame instanceof SubflowInternalFrame && ((SubflowInternalFrame) frame).getSubflow() == activity)
                || (frame instanceof BlockActivityInternalFrame && ((BlockActivityInternalFrame) frame).getBlockActivity() == activity)) {
                return (AbstractGraphInternalFrame) frame;
            }
        }
        return null;
    }

    /**
     * @return the selected frame, else the frame of the selected project, or null
     */
    public IAbstractGraphJComponent getSelectedJComponent() {
        if (initFrame == null) {
            return null;
        }
        if (getDesktopPane().getSelectedFrame() instanceof AbstractGraphInternalFrame) {
            return (AbstractGraphInternalFrame) getDesktopPane().getSelectedFrame();
        }
        return getGraphJComponent((ProEdProject) getProjectSelected());
    }

    /**
     * @return the graph of the selected frame, or null
     */
    public AbstractGraph getGraph() {
        final IAbstractGraphJComponent component = getSelectedJComponent();
        return component instanceof AbstractGraphInternalFrame ? ((AbstractGraphInternalFrame) component).getGraph() : null;
    }

    /**
     * @return the process of the current graph, else the main process of the selected project
     */
    public WorkflowProcess getWorkflowConcerned() {
        if (getGraph() != null) {
            return getGraph().getWorkflowConcerned();
        }
        final ProEdProject project = (ProEdProject) getProjectSelected();
        return project == null ? null : project.getMyProcesses().getMainWorkflow();
    }

    /**
     * @return the collection of the current graph: the activity set of a block, else the process
     */
    public CollectionElement getCollectionElementConcerned() {
        if (getGraph() != null && getGraph().getCollectionConcerned() != null) {
            return getGraph().getCollectionConcerned();
        }
        return getWorkflowConcerned();
    }

    public Component addToDesktopPane(Component component) {
        return getDesktopPane().add(component);
    }

    public JInternalFrame[] getAllFrames() {
        return initFrame == null ? new JInternalFrame[0] : getDesktopPane().getAllFrames();
    }

    public void moveToFront(Component component) {
        getDesktopPane().moveToFront(component);
    }

    /**
     * Closes the frames showing the activity.
     */
    public void disposeJComponentForActivity(ProcessActivity activity) {
        AbstractGraphInternalFrame frame;
        while ((frame = getActivityFrame(activity)) != null) {
            frame.dispose();
        }
    }

    /**
     * @return the project holding the block activity
     */
    public ProEdProject getProjectForBlockActivity(BlockActivity activity) {
        final BlockActivityInternalFrame frame = getBlockActivityInternalFrame(activity);
        if (frame != null) {
            return frame.getProject();
        }
        for (Object project : projectController.getList()) {
            for (WorkflowProcess workflow : ((ProEdProject) project).getMyProcesses()) {
                if (workflow.getProcessActivities().contains(activity)) {
                    return (ProEdProject) project;
                }
            }
        }
        return (ProEdProject) getProjectSelected();
    }

    public boolean isActivityJComponentPresent(ProcessActivity activity) {
        return getActivityFrame(activity) != null;
    }

    /**
     * @return the open graph showing the activity, or null
     */
    public AbstractGraph getGraphContaining(ProcessActivity activity) {
        for (JInternalFrame frame : getAllFrames()) {
            if (frame instanceof AbstractGraphInternalFrame
                && ((AbstractGraphInternalFrame) frame).getGraph().getMapModelOnCells().get(activity) != null) {
                return ((AbstractGraphInternalFrame) frame).getGraph();
            }
        }
        return null;
    }

    /**
     * Opens the frame of the block activity, or brings it to the front.
     */
    public void showBlockActivity(BlockActivity blockActivity) {
        BlockActivityInternalFrame frame = getBlockActivityInternalFrame(blockActivity);
        if (frame == null) {
            frame = new BlockActivityInternalFrame(this, blockActivity, getProjectForBlockActivity(blockActivity));
            final IAbstractGraphJComponent selected = getSelectedJComponent();
            addToDesktopPane(frame);
            if (selected != null) {
                frame.setLocation(selected.getLocation().x + 10, selected.getLocation().y + 10);
            }
        }
        moveToFront(frame);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            Trace.error(MainFrame.class, "showBlockActivity", e);
        }
    }

    /**
     * Checks that the file of the subflow exists, offering to choose another one if not.
     * @return false if the activity is not a subflow or its file is still missing
     */
    public boolean verifySubflowFileExistance(ProcessActivity activity, JDialog parentDialog) {
        if (!(activity instanceof Subflow)) {
            return false;
        }
        final Subflow subflow = (Subflow) activity;
        if (!subflow.isFileExists()) {
            MessageBox(PropertiesManager.getProperty("SubflowMissingProjectFile.Text") + " " + subflow.getName() + ". "
                + PropertiesManager.getProperty("SubflowChangeProcessPlease.Text"), ProEdDialogPane.Style.ERROR,
                parentDialog != null ? parentDialog : this);
            changeProcess(subflow);
        }
        if (subflow.isFileExists()) {
            return true;
        }
        MessageBox(PropertiesManager.getProperty("SubflowMissingFile.Text"), ProEdDialogPane.Style.ERROR,
            parentDialog != null ? parentDialog : this);
        return false;
    }

    /**
     * Points the subflow to another XPDL file, chosen by the user; the old one is kept if the new
     * process cannot be read.
     */
    public void changeProcess(Subflow subflow) {
        final File selected = showFileChooser(new ProEdFileChooser(), false);
        if (selected == null || selected.equals(subflow.getFile())) {
            return;
        }
        if (existProject(selected)) {
            MessageBox(PropertiesManager.getProperty("SubprocessFileOpenERROR"), ProEdDialogPane.Style.INFO, this);
            return;
        }
        final File file = subflow.getFile();
        final WorkflowProcess workflow = subflow.getWorkflow();
        final String id = subflow.getIdWorkflowConcerned();
        subflow.setFile(selected);
        if (subflow.createWorkflow(this, null)) {
            disposeJComponentForActivity(subflow);
        } else {
            subflow.setFile(file);
            subflow.setWorkflow(workflow);
            subflow.setIdWorkflowConcerned(id);
            MessageBox(PropertiesManager.getProperty("FileOpenERROR") + " " + selected.getName(), ProEdDialogPane.Style.ERROR, this);
        }
        refreshStatusBar();
    }

    /**
     * No editor outside the plug-in.
     */
    public Object getEditor() {
        return null;
    }

    /**
     * @return the point placing a dialog of that size at the centre of the window
     */
    public Point getCenteredDialogLocation(Dimension dlgSize) {
        final Point point = new Point(getX() + (getWidth() - dlgSize.width) / 2, getY() + (getHeight() - dlgSize.height) / 2);
        point.x = Math.max(0, point.x);
        point.y = Math.max(0, point.y);
        return point;
    }

    /**
     * No workspace outside the plug-in.
     */
    public String getSubflowWorkspaceEAString(Subflow subflow) {
        return null;
    }

    public File getSubflowFile(String file, String workspace) {
        return new ProEdFile(file);
    }

    public void doubleClickOnSubflow() {
        new EditAction(this).edit();
    }

    public UIControls getUIControls() {
        return uiControls;
    }

    /**
     * Shows a message to the user.
     * @param parent the frame or dialog the message belongs to
     */
    public void MessageBox(String msg, ProEdDialogPane.Style style, Component parent) {
        if (parent instanceof JDialog) {
            ProEdDialogPane.showDialog((JDialog) parent, msg, style);
        } else {
            ProEdDialogPane.showDialog(parent instanceof Frame ? (Frame) parent : this, msg, style);
        }
    }

    // ================= conditions =================

    /**
     * @return true if the property is used in the condition of a transition leaving the activity
     *         of the dialog (of any transition of the process when the dialog has no activity)
     */
    public boolean isInCondition(String propertyName, ProcessActivityDialog dialog) {
        final WorkflowProcess workflow = getWorkflowConcerned();
        final ProcessActivity activity = dialog == null ? null : dialog.getActivity();
        if (workflow != null) {
            for (Object o : workflow.getTransitions()) {
                final Transition transition = (Transition) o;
                if ((activity == null || transition.getSource() == activity)
                    && renameInCondition(transition.getExpression(), propertyName, null) != null) {
                    MessageBox(PropertiesManager.getProperty("PropertyInConditionERROR"), //$NON-NLS-1$
                            ProEdDialogPane.Style.ERROR, dialog);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Renames a datafield in the conditions of the transitions of the current process.
     */
    public void updateAttributeInConditions(String oldName, String newName) {
        final WorkflowProcess workflow = getWorkflowConcerned();
        if (workflow != null) {
            for (Object o : workflow.getTransitions()) {
                final Transition transition = (Transition) o;
                final String condition = renameInCondition(transition.getExpression(), oldName, newName);
                if (condition != null) {
                    transition.setExpression(condition);
                }
            }
        }
    }

    /**
     * Renames the field in the terms of the condition that test it.
     * @param newName the new name, or null only to look for the field
     * @return the new condition, or null if no term tests the field
     */
    private static String renameInCondition(String condition, String field, String newName) {
        if (condition == null || Transition.NO_CONDITION.equals(condition)) {
            return null;
        }
        final StringBuilder result = new StringBuilder();
        boolean found = false;
        final StringTokenizer tokens = new StringTokenizer(condition, "&|", true);
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            final String term = token.trim().replaceAll("^\\(+", "").replaceAll("(?<!\")\\)+$", "");
            if (term.length() > 1 && field.equals(Transition.determineField(term))) {
                found = true;
                if (newName != null) {
                    token = token.replaceFirst(Pattern.quote(field), Matcher.quoteReplacement(newName));
                }
            }
            result.append(token);
        }
        return found ? result.toString() : null;
    }
}
