/*
 * Handles the OK action of the block activity dialog, in ADD mode (insertion point and graph) or
 * in EDIT mode (cell, block activity and main frame). executeActionValidate checks the required
 * fields and delegates to add or edit, each of which reports whether the entered name is already
 * taken. Only when the name is free does it copy the deadlines, create or update the cell, copy
 * the properties and propagate them to the following activities. There is no performer or
 * multi-instantiation step here. A taken name shows an info message and returns UNCHANGED.
 */
package org.ow2.proed.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.BlockActivityDialog;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateBlockActivity extends AbstractValidate {

	private BlockActivityDialog myActivityWindow;
	private Point p;
	private AbstractGraph graph;
	private BlockActivityCell cell;
	private BlockActivity activity;
	
	/**
	 * Mode for the opened dialog
	 */
	private Mode mode;
		
	/**
	 * Constructor used to add a new block activity
	 */
	public ValidateBlockActivity(BlockActivityDialog myActivityWindow, Point p,
			AbstractGraph graph) {
		super(graph.getOwner());
		this.myActivityWindow = myActivityWindow;
		this.p = p;
		this.graph = graph;
		mode=Mode.ADD;
	}
	
	public ValidateBlockActivity(BlockActivityDialog myActivityWindow, BlockActivityCell cell, BlockActivity activity,
			MainFrame owner) {
		super(owner);
		this.myActivityWindow=myActivityWindow;
		this.cell=cell;
		this.activity=activity;
		mode=Mode.EDIT;
	}

	
	/**
	 * Moves the cell into its swimlane; in EDIT mode the graph field, left unset by the
	 * constructor, is taken from the owner, and p is reloaded from the stored position for the
	 * current view.
	 */
	private void addInParticipantCell() {
		if (mode.equals(Mode.EDIT)) {
			graph = owner.getGraph();
			if (graph.isParticipantView())
				p= cell.getBlockActivity().getPositionInParticipantView();
			else
				p= cell.getBlockActivity().getPositionInActivityView();
		}		
		graph.moveActivityInSwimlane(cell);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ProEdProject.State executeActionValidate(ActionEvent evt) throws Exception {
		boolean exist = false;
		if (!myActivityWindow.checkFields()) {
			String errorMessage = PropertiesManager
					.getProperty("MissingFieldERROR")
					+ myActivityWindow.firstMissingField();
			ProEdDialogPane.showDialog(myActivityWindow, errorMessage,ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		}
		if (mode.equals(Mode.EDIT)) {
			// edit starts from false and returns true only when the name was changed to one
			// already used in the project.
			exist=this.edit(exist);
		} else {
			exist=this.add();
		}
		if(!exist){
			
			Set deadlines = new HashSet();
			for(int i=0; i<myActivityWindow.getTableDeadlines().getModel().getRowCount(); i++)
			{
				deadlines.add(myActivityWindow.getTableDeadlines().getModel().getValueAt(i, 0));
			}
			activity.setDeadLines(deadlines);
								
			// In EDIT mode a null cell gets no new cell here, because edit has already updated any
			// cell found in the graph containing the activity.
			if(cell!=null)
			{
				cell.setBlockActivity(activity);
				this.addInParticipantCell();
				owner.getGraph().getGraphLayoutCache().editCell(cell, cell.getAttributes());
			} else if (mode.equals(Mode.ADD)) {
				// The new cell sits at p, which add has already stored as the activity's position
				// for the current view.
				cell = new BlockActivityCell(activity,p);
				this.addInParticipantCell();
				graph.insertProcessActivities(cell, activity);
				graph.getGraphLayoutCache().insert(cell);
			}
			
			List properties=new ArrayList();
			
			for(int i=0; i<myActivityWindow.getListProperties().getModel().getRowCount(); i++)
			{
				properties.add(myActivityWindow.getListProperties().getModel().getValueAt(i, 0));
			}
			activity.setProperties(properties);
			
			//we have to add these properties to the nextActivities
			List nextActivities=null;
			if(owner!=null)
			{
				nextActivities=owner.getWorkflowConcerned().getNextActivities(activity);
			}
			else
			{
				nextActivities=graph.getOwner().getWorkflowConcerned().getNextActivities(activity);
			}
			
			// Each following activity in the workflow receives this block's properties.
			Iterator iterNextActivities=nextActivities.iterator();
			ProcessActivity activityNext = null;
			while(iterNextActivities.hasNext())
			{
				activityNext=(ProcessActivity) iterNextActivities.next();
				activityNext.propagateProperties(activity);
			}
		}
		if (exist) {
			String errorMessage = PropertiesManager
					.getProperty("ExistingNameERROR");
			ProEdDialogPane.showDialog(myActivityWindow, errorMessage,ProEdDialogPane.Style.INFO);
			return ProEdProject.State.UNCHANGED;
		} else {
			myActivityWindow.actionOK();
			myActivityWindow.dispose();
			(owner != null ? owner : graph.getOwner()).refreshStatusBar();
		}
		return ProEdProject.State.CHANGED;
	}

	private boolean add() {		
		// Used only when no activity object comes from the dialog and a new BlockActivity has to
		// be created.
		WorkflowProcess workflowConcerned = graph.getWorkflowConcerned();
		boolean exist=false;
		exist = ((ProEdProject)myActivityWindow.owner.getProjectSelected()).existActivity(myActivityWindow.getName());
		if (!exist) {
			activity = (BlockActivity) myActivityWindow.getActivity();
			if(activity!=null) {
				activity.setName(myActivityWindow.getName());
				activity.setDescription(myActivityWindow.getDescription());
				activity.setStartMode(myActivityWindow.getStartmode());
				activity.setJoin(myActivityWindow.getJoin());
			} else {
				activity = new BlockActivity(
						myActivityWindow.getName(),
						myActivityWindow.getDescription(),
						myActivityWindow.getStartmode(),
						myActivityWindow.getJoin(),workflowConcerned);
			}
			// The activity is added to the graph's collection only when the graph has one;
			// otherwise add places it in no model container.
			CollectionElement collectionConcerned = graph.getCollectionConcerned();
			if (collectionConcerned!=null) {
				collectionConcerned.addProcessActivity(activity);
			}
						
			if (graph.isParticipantView())
				activity.setPositionInParticipantView(p);
			else
				activity.setPositionInActivityView(p);
		}
		return exist;
	}
	
	private boolean edit(boolean exist) {
		if(!activity.getName().equals(myActivityWindow.getName()))
			exist = ((ProEdProject)myActivityWindow.owner.getProjectSelected()).existActivity(myActivityWindow.getName());
		if (!exist){
			// Called before setName, so the activity still carries its old name while the title is
			// refreshed to the new one.
			owner.refreshTitleForActivity(activity, myActivityWindow.getName());
			activity.setName(myActivityWindow.getName());
			activity.setType(BlockActivity.TYPE);
			activity.setDescription(myActivityWindow.getDescription());
			activity.setStartMode(myActivityWindow.getStartmode());
			activity.setJoin(myActivityWindow.getJoin());
			// Without a cell, and only in the Swing application, the cell is looked up through the
			// model-to-cell map of the graph containing the activity and then updated and
			// repainted. If no graph contains the activity, nothing is redrawn.
			if (cell==null && owner.isSwingApp()) {
				AbstractGraph abGraph = owner.getGraphContaining(activity);
				if (abGraph!=null) {
					BlockActivityCell activityCell = (BlockActivityCell) abGraph.getMapModelOnCells().get(activity);
					activityCell.setBlockActivity(activity);
					abGraph.getGraphLayoutCache().editCell(activityCell, (activityCell.getAttributes()));
					abGraph.repaint();
				}
			}
			// Registers the edited block in the owner's workflow as pending an update.
			owner.getWorkflowConcerned().addPendingXformUpdate(activity);
		}
		return exist;
	}
}
