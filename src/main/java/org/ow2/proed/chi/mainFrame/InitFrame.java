/*
 * Builds the editor's main panel lazily: a tools toolbar on top, a split panel in the center and a
 * status bar at the bottom. One side of the split holds a vertical workflow toolbar and a desktop
 * of project graph frames, and the other holds the project list. Most methods read listProject and
 * desktopPane directly, and getMainPanel creates both through its helpers, so it must run before
 * them. Double-clicking a project opens or raises its frame and applies its grid and zoom settings
 * to the main frame. Right-clicking shows a project popup, and selection changes retitle the main
 * frame.
 */
package org.ow2.proed.chi.mainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.BarFactory;
import org.ow2.proed.chi.components.PopupMenus;
import org.ow2.proed.chi.components.ProEdDesktopPane;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProjectListRenderer;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProjectManager;

/**
 * Main component of ChI: builds the projects list and the desktop holding the project frames
 */
public class InitFrame {
    
    /**
     * Width and height passed to sizingComponent for the project list panel.
     */
    private static final int
        CSTE_DIMX_PANEL_LIST_PROJECT = 50,
        CSTE_DIMY_PANEL_LIST_PROJECT = 150;
    
    private JPanel
        panelCenter = null;
    
    private JPanel
        mainPanel = null;
    
    /**
     * Split panel whose first content is the toolbar-and-desktop panel and whose second is the
     * project list.
     */
    private ListProjectsPanel panelListProjects = null;
    
    private MainFrame container = null;
    
    /**
     * Created inside getMainPanel, so getStatusBar returns null until that has run.
     */
    private StatusBar status = null;
    
    private BarFactory barFact = null;
        
    /**
     * List of the projects
     */
    private JList listProject;
    
    /**
     * Created lazily by getDesktopPane, but several methods below use the field directly and
     * assume it already exists.
     */
    private ProEdDesktopPane desktopPane = null;
    
    public InitFrame(MainFrame container, BarFactory barFact){
        this.container = container;
        this.barFact = barFact;
    }
    
    /** Builds the panel containing all the graphic components */
    public JPanel getMainPanel(){
        // Any exception is logged and the panel as built so far is returned; since mainPanel is
        // assigned first, later calls return that same panel without rebuilding it.
        try{
            if (mainPanel==null){
                mainPanel = new ProEdPanel();
                mainPanel.setLayout(new BorderLayout());
                // The toolbar is looked up by the key "toolbarTools" in the map that
                // createToolBars returns, then cast.
                mainPanel.add((JToolBar)barFact.createToolBars().get("toolbarTools"), BorderLayout.NORTH);
                mainPanel.add(constructPanelListeProjets(), BorderLayout.CENTER);
                status = new StatusBar();
                mainPanel.add(status, BorderLayout.SOUTH);
            }
        }catch (Exception e) {
           Trace.error(InitFrame.class,"getMainPanel()",e);
        }
        return mainPanel;
    }
    
    public StatusBar getStatusBar(){
        return status;
    }
    
    /** To get a split panel allowing to manage my projects */
    private ListProjectsPanel constructPanelListeProjets(){
        try{
            if (panelListProjects==null){
                panelListProjects = new ListProjectsPanel();
                // Building the second content is what creates listProject, the list most public
                // methods depend on.
                panelListProjects.setSecondContent(getInitPanelListProject());
                panelListProjects.setFirstContent(getPanelCenter());
            }
        }
        catch (Exception e) {
           Trace.error(InitFrame.class,"getPanelListeProjets(",e);
        }
        return panelListProjects;
    }
    
    private JPanel getPanelCenter(){
        try{
            if (panelCenter==null){
                panelCenter = new ProEdPanel();
                panelCenter.setLayout(new BorderLayout());
                // createToolBars is called again here to fetch the "toolbarWorkflow" entry, which
                // is turned vertical to sit on the west side.
                JToolBar jToolBar = (JToolBar)barFact.createToolBars().get("toolbarWorkflow");
                jToolBar.setOrientation(SwingConstants.VERTICAL);
                jToolBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED),null));
                panelCenter.add(jToolBar, BorderLayout.WEST);
                panelCenter.add(getDesktopPane(),BorderLayout.CENTER);
            }
        }catch (Exception e) {
            Trace.error(InitFrame.class,"getPanelCenter",e);
        }
        return panelCenter;
    }
    
    /**
     * To get a ProEdDesktopPane
     */
    public ProEdDesktopPane getDesktopPane(){
        if (desktopPane==null){
            try{
                desktopPane = new ProEdDesktopPane();
                desktopPane.setBackground( Color.white );
            }catch (Exception e) {
                Trace.error(InitFrame.class,"getDesktopPane()",e);
            }
        }
        return desktopPane;
    }

    /**
     * To get the right JPanel containing the projects list
     */
    private JPanel getInitPanelListProject(){
        // Unlike the other builders this one is not cached: each call creates a new list and
        // replaces listProject. It returns null if the panel itself cannot be created.
        JPanel p=null;
        try{
            p= new ProEdPanel(new BorderLayout());
            listProject=new ProEdJList();
            listProject.setCellRenderer(new ProjectListRenderer());
            p.setBackground(Color.white);
            ProEdJScrollPane jScrollPaneListProject=new ProEdJScrollPane(listProject);
            p.add(jScrollPaneListProject);
            org.ow2.proed.chi.UtilComponent.sizingComponent(p,CSTE_DIMX_PANEL_LIST_PROJECT,CSTE_DIMY_PANEL_LIST_PROJECT);

            MouseListener mouseListener = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // On a double click, an existing frame for the selected project is reused; a
                    // new one is created and added only when none exists and a project is
                    // selected.
                    if (e.getClickCount() == 2){
                        GraphInternalFrame graphInternalFrame = null;
                        if ((graphInternalFrame=(GraphInternalFrame)desktopPane.getGraphJComponent((ProEdProject)listProject.getSelectedValue()))==null && listProject.getSelectedValue()!=null){
                            graphInternalFrame = new GraphInternalFrame(container,(ProEdProject)listProject.getSelectedValue());
                            desktopPane.add(graphInternalFrame);
                        }

                       // Whether reused or new, the frame is raised and selected; a vetoed
                       // selection is only logged.
                       if (graphInternalFrame!=null){
                           desktopPane.moveToFront(graphInternalFrame);
                           try{
                              graphInternalFrame.setSelected(true);
                           }catch (PropertyVetoException pve){
                               Trace.error(InitFrame.class,"MouseListenerListProject()",pve);
                           }
                       }
                       // The selected project's grid visibility is applied to the main frame, and
                       // its zoom only when the project has one set.
                       if (listProject.getSelectedValue()!=null){
                           container.getGraph().setGridVisible(((ProEdProject)listProject.getSelectedValue()).isGridVisible());
                           if (((ProEdProject)listProject.getSelectedValue()).getZoom()!=null)
                               container.setZoom(((ProEdProject)listProject.getSelectedValue()).getZoom());
                       }
                    }
                    else if (SwingUtilities.isRightMouseButton(e)){
                      // A right click first selects the row under the pointer so the popup acts on
                      // that project.
                      listProject.setSelectedIndex(listProject.locationToIndex(e.getPoint()));
                      // The popup appears only if a row is selected and it is the row under the
                      // pointer.
                      if (!listProject.isSelectionEmpty() && listProject.locationToIndex(e.getPoint())==listProject.getSelectedIndex()){
                          PopupMenus popupMenuProject = new PopupMenus(container);
                          popupMenuProject.createPopupMenuProject().show(listProject, e.getX(), e.getY());
                      }
                    }
                }
            };
            listProject.addMouseListener(mouseListener);
            listProject.addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent event){
                   // The main frame title follows the selected project's file name and is cleared
                   // to an empty string when nothing is selected.
                   if(listProject.getSelectedValue()!=null){
                       container.setTitleOfFrame(((ProEdProject)getProjectSelected()).getFileName());
                   }else{
                       container.setTitleOfFrame("");
                   }
                }
            });
        }
        catch (Exception e) {
            Trace.error(InitFrame.class,"getInitPanelListProject()",e);
        }
        return p;
    }
    
    public AbstractGraph getProEdGraph(GraphInternalFrame iFrame){
        return iFrame.getGraph();
    }

    /**
     * To update the projects list and open a new frame for the given project
     */
    public void setProject(ProjectManager projectManager,ProEdProject newProject){
        try{
            // The list is refreshed first so the new project is shown and selected, and setIcon()
            // is called on any frame it already has; a new frame is then added in every case that
            // reaches this line.
            updateProjectList(projectManager,newProject);
            GraphInternalFrame newGraphInternalFrame = new GraphInternalFrame(container,newProject);
            desktopPane.add(newGraphInternalFrame);
            try{
                if (container.getSelectedJComponent()!=null){
                    // Cascades the new frame from the selected one: a selected frame at (100, 50)
                    // puts the new frame at (110, 60). With nothing selected the frame keeps its
                    // default location.
                    Point location=container.getSelectedJComponent().getLocation();
                    newGraphInternalFrame.setLocation(location.x+10,location.y+10);
                }
                // Selecting can be vetoed by a listener; the veto is printed and logged, and the
                // frame stays on the desktop.
                newGraphInternalFrame.setSelected(true);
            }catch (PropertyVetoException pve){
                pve.printStackTrace();
                Trace.error(InitFrame.class,"updateProject(ProjectManager projectManager,ProEdProject newProject)",pve);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Trace.error(InitFrame.class,"updateProject (ProjectManager projectManager,ProEdProject newProject)",e);
        }
     }
    
    /**
     * To update the jList of the projects
     */
    public void updateProjectList(ProjectManager projectManager,ProEdProject project){
        try {
            // Replaces the whole list content with the manager's list, so the list mirrors the
            // manager rather than being updated item by item.
            listProject.setListData(projectManager.getList());
            if (project != null){
                // Selects the project and scrolls it into view, which also fires the title update
                // of the selection listener.
                listProject.setSelectedValue(project,true);
                if (getInternalFrame(project)!=null){
                	// getInternalFrame is called again here, so the frame is found by a second
                	// scan of the desktop.
                	this.getInternalFrame(project).setIcon();
                }
            }
        }
        catch (Exception e){
            Trace.error(InitFrame.class,"updateProjectList(ProjectManager projectManager)",e);
        }
    }
    

    
    /**
     * To get the selected project in the jlist of the projects
     */
    public Object getProjectSelected(){
        // Returns null when nothing is selected; callers cast the value to ProEdProject.
        return listProject.getSelectedValue();
    }
    
    /**
     * To set the selected project in the jlist of the projects
     */
    public void setProjectSelected(ProEdProject projectSelected){
        listProject.setSelectedValue(projectSelected,true);
    }

    /**
     * Null until getMainPanel has run.
     */
    public ListProjectsPanel getPanelListProjects() {
        return panelListProjects;
    }

    /**
     * Finds the frame of the given project among the open frames
     * @param project
     */
    public GraphInternalFrame getInternalFrame(ProEdProject project){
        try{
            // Linear scan over all desktop frames; only GraphInternalFrame instances are compared,
            // by equals on their project, and the first match wins.
            for (JInternalFrame frame : desktopPane.getAllFrames()){
            	if((frame instanceof GraphInternalFrame )&& ((GraphInternalFrame)frame).getProject().equals(project)){
            		return ((GraphInternalFrame)frame);
                }
            }
            return null;
        }
        catch (RuntimeException e){
           // A runtime exception during the scan is logged and reported as no frame, so callers
           // cannot tell it from an absent project.
           Trace.error(getClass(),"getInternalFrame(project)",e);
        }
        return null;
    }


    /**
     * To refresh the title of the split panel "panelListProjects" and the different frames
     */
    public void refreshTitle(){
        // Refreshes the split panel title, then each AbstractGraphInternalFrame on the desktop
        // with a null argument; other frame types are skipped.
        getPanelListProjects().refreshTitle();
        for (JInternalFrame frame : desktopPane.getAllFrames()) {
        	if (frame instanceof AbstractGraphInternalFrame){
        		((AbstractGraphInternalFrame) frame).refreshTitle(null);
        	}
        }
    }
    
    /**
     * To refresh the spliter panel
     */
    public void refreshSplitPane(){
        panelListProjects.refreshSplitPane();        
    }
    
    
    /**
     * Finds if a project or a subflow frame already uses the given file
     */
    public boolean existProject(File f){
    	// loop for the projects of the list
        for (int i=0; i<listProject.getModel().getSize();i++){
            // Matches through File.equals, which compares pathnames, so two different spellings of
            // one file do not match.
            ProEdProject project = (ProEdProject)listProject.getModel().getElementAt(i);
            if (f.equals(project.getFileSaved())){
                return true;
            } 
        }
        // loop for the subflow frames
        for (int i=0; i<desktopPane.getAllFrames().length;i++){
        	// Only subflow frames are checked here; their graph is cast to SubflowGraph to read
        	// the file of the subflow they edit.
        	if (desktopPane.getAllFrames()[i] instanceof SubflowInternalFrame){
        		File file = ((SubflowGraph)((SubflowInternalFrame)desktopPane.getAllFrames()[i]).getGraph()).getSubflowConcerned().getFile();
        		if (f.equals(file)){
        			return true;
        		}
        	}
        }
        // Reached only when neither a listed project nor an open subflow frame uses the file.
        return false;
    }
}
