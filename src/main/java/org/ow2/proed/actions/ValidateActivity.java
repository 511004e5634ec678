/*
 * Handles the OK action of the atomic activity dialog in one of two modes. In ADD mode, built from
 * an insertion point and a graph, it creates a new activity and its graph cell. In EDIT mode,
 * built from a cell, the activity and the main frame, it writes the dialog's values into that
 * existing activity. executeActionValidate checks the required fields first, then applies the
 * mode's changes, then copies deadlines and properties from the dialog tables and pushes the
 * properties to the following activities. A failed check or a name already used in the project
 * returns UNCHANGED and leaves the dialog open; success closes the dialog, refreshes the status
 * bar and returns CHANGED.
 */
package org.ow2.proed.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.graph.BlockActivityGraph;
import org.ow2.proed.chi.graph.ProEdGraph;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ActivityDialog;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.PerformerAssignment;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateActivity extends AbstractValidate {

	private ActivityDialog myActivityWindow;
	/**
	 * Insertion point given to the add constructor; in EDIT mode addInParticipantCell reloads it
	 * from the position the activity has stored.
	 */
	private Point p;
	/**
	 * Set only by the add constructor; after the edit constructor it stays null until
	 * addInParticipantCell assigns the main frame's current graph.
	 */
	private AbstractGraph graph;
	/**
	 * Null in ADD mode until the new cell is created; in EDIT mode it is whatever the caller
	 * passed, and it is checked for null before use.
	 */
	private ActivityCell cell;
	private AtomicActivity activity;
	
	/**
	 * Mode for the opened dialog
	 */
	private Mode mode;
	
	/** Current workflow */
	private WorkflowProcess workflow;
	
	/**
	 * Constructor used to add a new activity
	 */
	public ValidateActivity(ActivityDialog myActivityWindow, Point p,
			AbstractGraph graph) {
		super(graph.getOwner());
		this.myActivityWindow = myActivityWindow;
		this.p = p;
		this.graph = graph;
		// Captured here because a brand new AtomicActivity must be created inside this workflow;
		// the edit path never reads it.
		this.workflow=graph.getWorkflowConcerned();
		mode=Mode.ADD;
	}
	
	public ValidateActivity(ActivityDialog myActivityWindow, ActivityCell cell, AtomicActivity activity,
			MainFrame owner) {
		super(owner);
		this.myActivityWindow=myActivityWindow;
		this.cell=cell;
		this.activity=activity;
		this.workflow=owner.getWorkflowConcerned();
		mode=Mode.EDIT;
	}

	
	/**
	 * Moves the cell into its swimlane. In EDIT mode the graph field is still unset, so it is
	 * first bound to the owner's current graph, and p is reloaded from the position the activity
	 * stores for the view that graph shows (participant or activity view).
	 */
	private void addInParticipantCell() {
		if (mode.equals(Mode.EDIT)) {
			graph = owner.getGraph();
			if (graph.isParticipantView())
				p= cell.getAtomicActivity().getPositionInParticipantView();
			else
				p= cell.getAtomicActivity().getPositionInActivityView();
		}		
		// The cell must already exist: the ADD path calls this only after building the cell, and
		// the EDIT path only when cell is not null.
		graph.moveActivityInSwimlane(cell);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ProEdProject.State executeActionValidate(ActionEvent evt) throws Exception {
		// Becomes true only when the entered name is already used by an activity in the selected
		// project; it decides both whether anything is applied and which message ends the method.
		boolean exist = false;
		// The error text is the MissingFieldERROR message with the name of the first missing field
		// appended.
		if (!myActivityWindow.checkFields()) {
			String field = myActivityWindow.firstMissingField();
			String errorMessage = PropertiesManager
					.getProperty("MissingFieldERROR")
					+ field;
			ProEdDialogPane.showDialog(myActivityWindow, errorMessage,ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		}
		if (mode.equals(Mode.EDIT)) {
			// Only a changed name is looked up, so saving an activity under its own name is not
			// reported as a duplicate of itself.
			if(!activity.getName().equals(myActivityWindow.getName()))
				exist = ((ProEdProject)myActivityWindow.owner.getProjectSelected()).existActivity(myActivityWindow.getName());
			// The multi-instantiation, class name and consistency checks run before the setters,
			// so an early return leaves the activity as it was.
			if (!exist){
				if (!myActivityWindow.checkMultiInstantiation()){
					String errorMessage = PropertiesManager.getProperty("MissingMultInstantiatorERROR");
					ProEdDialogPane.showDialog(myActivityWindow, errorMessage,ProEdDialogPane.Style.ERROR);
					return ProEdProject.State.UNCHANGED;
				}
				PerformerAssignment performer = null;
				// The performer panel is either in property mode or in callback mode. A single
				// space selected in the property combo, or an empty string in the callback combo,
				// means nothing was chosen and gives a null assignment. A property name gives a
				// VARIABLE assignment and a callback class name gives a CUSTOM one. When the
				// active combo has no selected item at all, no branch matches and performer stays
				// null.
				if ((myActivityWindow.getPerformerAssignmentPanel().isProperty() && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()!=null && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()).equals(" ")))
						|| !myActivityWindow.getPerformerAssignmentPanel().isProperty()&&(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()!=null && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()).equals(""))){
					// Nothing is selected
					performer = null;
				} else if (myActivityWindow.getPerformerAssignmentPanel().isProperty()&&(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()!=null && !(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()).equals(" "))) {
					performer = new PerformerAssignment(PerformerAssignment.VARIABLE, myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()+"");
				} else if ((!myActivityWindow.getPerformerAssignmentPanel().isProperty()&&(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()!=null && !(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()).equals("")))) {
					String className = myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem().toString();
					// The class name is checked before any setter runs. On failure the message
					// reads as MissingFieldERROR, then the class name, then ClassNameERROR in
					// parentheses.
					if (!Utils.checkValidClassName(className)){
						String errorMessage = PropertiesManager.getProperty("MissingFieldERROR")+className+'('+PropertiesManager
								.getProperty("ClassNameERROR")+')';
						ProEdDialogPane.showDialog(myActivityWindow, errorMessage,ProEdDialogPane.Style.ERROR);
						return ProEdProject.State.UNCHANGED;
					}
					performer = new PerformerAssignment(
							PerformerAssignment.CUSTOM,className );
				}
				if (!myActivityWindow.checkConsistency()) {
					String errorMessage = PropertiesManager
							.getProperty("MissingHookERROR");
					ProEdDialogPane.showDialog(myActivityWindow, errorMessage,ProEdDialogPane.Style.ERROR);
					return ProEdProject.State.UNCHANGED;
				}
				// Every check has passed by this point, so the dialog values are written together;
				// the type is reset to AtomicActivity.TYPE on each edit.
				activity.setName(myActivityWindow.getName());
				activity.setType(AtomicActivity.TYPE);
				activity.setDescription(myActivityWindow.getDescription());
				activity.setStartMode(myActivityWindow.getStartmode());
				activity.setJoin(myActivityWindow.getJoin());
				activity.setMultiInstanceData(myActivityWindow.getMultiInstantiationPanel().getMultiInstanceData());
				activity.setPerformer(myActivityWindow.getPerformer());
				activity.setPerformerAssignment(performer);
				
				// With no cell at hand only the model object is updated; with one, the cell is
				// rebound, moved into its swimlane and its attributes are pushed to the owner's
				// layout cache so the view redraws.
				if (cell!=null){
					cell.setAtomicActivity(activity);
					this.addInParticipantCell();
					owner.getGraph().getGraphLayoutCache().editCell(cell, (cell.getAttributes()));
				}
				// Registers the edited activity as pending an update in the owner's workflow; only
				// the EDIT path does this.
				owner.getWorkflowConcerned().addPendingXformUpdate(activity);
			}
		} else {
			// A new activity has no previous name, so its name is always checked against the
			// project.
			exist = ((ProEdProject)myActivityWindow.owner.getProjectSelected()).existActivity(myActivityWindow.getName());
			if (!exist) {
				// The dialog may already hold an activity object; if so it is reused and updated,
				// otherwise a new one is built in the workflow captured by the constructor.
				activity = (AtomicActivity) myActivityWindow.getActivity();
				if(activity!=null) {
					activity.setName(myActivityWindow.getName());
					activity.setDescription(myActivityWindow.getDescription());
					activity.setStartMode(myActivityWindow.getStartmode());
					activity.setJoin(myActivityWindow.getJoin());
					activity.setPerformer(myActivityWindow.getPerformer());
				} else {
					activity = new AtomicActivity(
							myActivityWindow.getName(),
							myActivityWindow.getDescription(),
							myActivityWindow.getStartmode(),
							myActivityWindow.getJoin(),
							myActivityWindow.getPerformer(), workflow);
				}
				PerformerAssignment performer = null;
				// Same selection rules as in EDIT mode: a blank choice gives null, a property
				// gives VARIABLE, a callback class gives CUSTOM.
				if ((myActivityWindow.getPerformerAssignmentPanel().isProperty() && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()!=null && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()).equals(" ")))
						|| !myActivityWindow.getPerformerAssignmentPanel().isProperty()&&(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()!=null && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()).equals(""))){
					// Nothing is selected
					performer = null;
				} else if (myActivityWindow.getPerformerAssignmentPanel().isProperty()&&(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()!=null && !(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()).equals(" ")))
					performer = new PerformerAssignment(PerformerAssignment.VARIABLE, myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem()+"");
				else if ((!myActivityWindow.getPerformerAssignmentPanel().isProperty()&&(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()!=null && !(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()).equals(""))))
					performer = new PerformerAssignment(
							PerformerAssignment.CUSTOM, myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()+"");
				activity.setPerformerAssignment(performer);
					
				// Here the consistency check follows the setters; on failure the method returns
				// before any cell is created or any workflow is given the activity.
				if (!myActivityWindow.checkConsistency()) {
					String errorMessage = PropertiesManager
							.getProperty("MissingHookERROR");
					ProEdDialogPane.showDialog(myActivityWindow, errorMessage,ProEdDialogPane.Style.ERROR);
					return ProEdProject.State.UNCHANGED;
				}
				// The position is stored only for the view the graph currently shows.
				if (graph.isParticipantView()) {
					activity.setPositionInParticipantView(p);
				} else {
					activity.setPositionInActivityView(p);
				}
				// The cell is registered with the graph and moved into its swimlane before it is
				// inserted into the layout cache.
				cell = new ActivityCell(activity,p);
				graph.insertProcessActivities(cell, activity);
				
				//changement des positions des cellules si besoin
				this.addInParticipantCell();
				
				graph.getGraphLayoutCache().insert(cell);
				// The activity joins the model that the graph edits: the project's main workflow,
				// the subflow's workflow, or the block activity. For any other graph type it is
				// only drawn.
				if (graph instanceof ProEdGraph) {
					ProEdGraph proEdGraph = (ProEdGraph) graph;
					proEdGraph.getProjectConcerned().getMyProcesses().getMainWorkflow().addProcessActivity(activity);
				} else if (graph instanceof SubflowGraph) {
					SubflowGraph subflowGraph = (SubflowGraph) graph;					
					subflowGraph.getSubflowConcerned().getWorkflow().addProcessActivity(activity);
				} else if (graph instanceof BlockActivityGraph) {
					BlockActivityGraph baGraph = (BlockActivityGraph) graph;
					baGraph.getBlockActivity().addActivity(activity);
				}
			}
		}
		if(!exist){
			// Built from the first column of each table row; as a HashSet, equal values collapse,
			// so three rows where two hold the same value give two deadlines. The new set replaces
			// the activity's previous one.
			Set deadlines = new HashSet();
			for(int i=0; i<myActivityWindow.getTableDeadlines().getModel().getRowCount(); i++)
			{
				deadlines.add(myActivityWindow.getTableDeadlines().getModel().getValueAt(i, 0));
			}
			activity.setDeadLines(deadlines);
			
			// The cell shows a deadline only while the activity has one.
			if(cell!=null)
				cell.hasDeadLine = activity.getDeadLines()!=null && activity.getDeadLines().size()>0;
			
			// Unlike the deadlines, the property list keeps the row order and any duplicates.
			List properties=new ArrayList();
			
			for(int i=0; i<myActivityWindow.getListProperties().getModel().getRowCount(); i++)
			{
				properties.add(myActivityWindow.getListProperties().getModel().getValueAt(i, 0));
			}
			activity.setProperties(properties);
			
			//we have to add these properties to the nextActivities
			List nextActivities=null;
			// The following activities come from the owner's workflow, or from the graph owner's
			// workflow when owner is null.
			if(owner!=null)
			{
				nextActivities=owner.getWorkflowConcerned().getNextActivities(activity);
			}
			else
			{
				nextActivities=graph.getOwner().getWorkflowConcerned().getNextActivities(activity);
			}
			
			
			Iterator iterNextActivities=nextActivities.iterator();
			ProcessActivity activityNext = null;
			// Each following activity receives this activity's properties through
			// propagateProperties.
			while(iterNextActivities.hasNext())
			{
				activityNext=(ProcessActivity) iterNextActivities.next();
				activityNext.propagateProperties(activity);
			}
		}
		// A duplicate name only shows an info message and keeps the dialog open; nothing was
		// changed.
		if (exist) {
			String errorMessage = PropertiesManager
					.getProperty("ExistingNameERROR");
			ProEdDialogPane.showDialog(myActivityWindow, errorMessage,ProEdDialogPane.Style.INFO);
			return ProEdProject.State.UNCHANGED;
		} else {
			// The dialog is confirmed before it is disposed, and then the status bar of whichever
			// frame is available is refreshed.
			myActivityWindow.actionOK();
			myActivityWindow.dispose();
			(owner != null ? owner : graph.getOwner()).refreshStatusBar();
		}
		return ProEdProject.State.CHANGED;
	}
}
