/*
 * Builds the drawing-mode toolbar of the ProEd multi-page editor and keeps its radio buttons in
 * step with the editor's cursor. The constructor creates five radio-style JFace actions, stored in
 * one table keyed by name, with Cursor checked first; contributeToToolBar adds them in a fixed
 * order. setActiveEditor records the ProEdEditor and registers this contributor with it. The run
 * handlers need that editor, because each one reads the editor's MainFrame. Each mode handler
 * checks that a graph is present and editable, then sets its mode cursor when its button is
 * checked or the default cursor when it is not. Otherwise it falls back to selecting Cursor
 * through the frame's UI controls.
 */
package org.ow2.proed.plugin.actions;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.ow2.proed.Trace;
import org.ow2.proed.actions.AddActivityAction;
import org.ow2.proed.actions.AddRouteActivityAction;
import org.ow2.proed.actions.AddSubflowAction;
import org.ow2.proed.actions.AddTransitionAction;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.plugin.ProEdEditor;
import org.ow2.proed.plugin.ProEdPlugin;
import org.ow2.proed.resources.PropertiesManager;

/**
 * 
 * Add actions to the active or inactive icon menu or toolbar of the multipage editor.
 *
 */
@SuppressWarnings("deprecation")
public class ProEdEditorActionBarContributor extends MultiPageEditorActionBarContributor {
	
	/**
	 * Set by setActiveEditor and null until a ProEdEditor is activated; every doAction handler
	 * calls getMainFrame on it.
	 */
	private ProEdEditor multiEditor = null;
	private IEditorPart pageEditor = null;
	
	/**
	 * Hashtable containing all the Actions for the plugin version
	 */
	private Hashtable<String,Action> hashtablePluginActions = null;

	
	/**
	 * Default constructor for the class ProEdEditorActionBarContributor
	 * For the plugin version
	 */
	public ProEdEditorActionBarContributor() {
	  
	  // Keys are the names later passed to getPluginAction; an unknown key returns null there, and
	  // the methods that call a setter on the result then throw NullPointerException.
	  hashtablePluginActions = new Hashtable<String,Action>();

		// Radio style, so each handler reads its own checked state to choose between its mode
		// cursor and the default cursor.
		Action myAction = new Action("Cursor", IAction.AS_RADIO_BUTTON)
		{
			public void run()
			{				
				doActionCursor();
			}
		};
		myAction.setToolTipText( PropertiesManager.getProperty("toolbarButton.Cursor.tooltiptext") );
		myAction.setImageDescriptor(ProEdPlugin.getImageDescriptor("cursor.png"));
		myAction.setDisabledImageDescriptor(ProEdPlugin.getImageDescriptor("cursor_d.png"));
		// Cursor starts checked, which makes plain selection the first tool.
		myAction.setChecked(true);
		hashtablePluginActions.put("Cursor",myAction);


		myAction = new Action("AddActivity", IAction.AS_RADIO_BUTTON)
		{
			public void run()
			{				
				doActionAddActivity();
			}
		};
		myAction.setToolTipText( PropertiesManager.getProperty("toolbarButton.AddActivity.tooltiptext") );
		myAction.setImageDescriptor(ProEdPlugin.getImageDescriptor("activity.png"));
		myAction.setDisabledImageDescriptor(ProEdPlugin.getImageDescriptor("activity_d.png"));
		hashtablePluginActions.put("AddActivity",myAction);
		
		
		myAction = new Action("AddRouteActivity", IAction.AS_RADIO_BUTTON)
		{
			public void run()
			{				
				doActionAddRouteActivity();
			}
		};
		myAction.setToolTipText( PropertiesManager.getProperty("toolbarButton.AddRouteActivity.tooltiptext") );
		myAction.setImageDescriptor(ProEdPlugin.getImageDescriptor("routeActivity.png"));
		myAction.setDisabledImageDescriptor(ProEdPlugin.getImageDescriptor("routeActivity_d.png"));
		hashtablePluginActions.put("AddRouteActivity",myAction);


		
		myAction = new Action("AddSubWorkflow", IAction.AS_RADIO_BUTTON)
		{
			public void run()
			{				
				doActionAddSubprocess();
			}
		};
		myAction.setToolTipText( PropertiesManager.getProperty("toolbarButton.AddSubWorkflow.tooltiptext") );
		myAction.setImageDescriptor(ProEdPlugin.getImageDescriptor("subflow.png"));
		myAction.setDisabledImageDescriptor(ProEdPlugin.getImageDescriptor("subflow_d.png"));
		hashtablePluginActions.put("AddSubWorkflow",myAction);

		
		myAction = new Action("AddTransition", IAction.AS_RADIO_BUTTON)
		{
			public void run()
			{				
				doActionAddTransition();
			}
		};
		myAction.setToolTipText( PropertiesManager.getProperty("toolbarButton.AddTransition.tooltiptext") );
		myAction.setImageDescriptor(ProEdPlugin.getImageDescriptor("transition.png"));
		myAction.setDisabledImageDescriptor(ProEdPlugin.getImageDescriptor("transition_d.png"));
		hashtablePluginActions.put("AddTransition",myAction);
		
	}
	
	
	
	/**
	 * Get the action from the hashtable
	 * 
	 * @param key - the action key
	 * @return the action
	 */
	public Action getPluginAction(String key) {
		return hashtablePluginActions.get(key);
	}

	/**
	 * Init the toolbar with all the icons
	 * 
	 * @param toolBarManager
	 */
	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		// The toolbar's order comes from these calls, since a Hashtable keeps no order of its own.
		toolBarManager.add(hashtablePluginActions.get("Cursor"));
		toolBarManager.add(hashtablePluginActions.get("AddActivity"));
		toolBarManager.add(hashtablePluginActions.get("AddRouteActivity"));
		toolBarManager.add(hashtablePluginActions.get("AddSubWorkflow"));
		toolBarManager.add(hashtablePluginActions.get("AddTransition"));
	}
	
	
	/**
	 * Only a ProEdEditor is taken; any other part leaves the previous editor in place. The editor
	 * receives a reference to this contributor.
	 */
	public void setActiveEditor(IEditorPart targetEditor) {
		if (targetEditor instanceof ProEdEditor) {
			multiEditor = (ProEdEditor) targetEditor;
			multiEditor.setActionBarContributor(this);
		}
	}

	
	@Override
	public void setActivePage(IEditorPart part) {
		pageEditor = part;
	}
	
	
	@Override
	public void dispose() {
	}
	
	
	// =========================================================================
	// method executed when active action is selected
	// =========================================================================
	
	private void doActionCursor()
	{
		// All other mode buttons are unchecked first, even when no graph is open.
		deselectAllOtherActions("Cursor");
		
		MainFrame owner = multiEditor.getMainFrame();
		if(owner.getGraph() != null)
		{
			if(this.isSelectedPluginAction("Cursor"))
			{
				try
				{
					owner.setCursor(ProEdCursor.getDefaultCursor());
					
				}
				catch(Exception e)
				{
					Trace.error(AddActivityAction.class,
							"doActionCursor()",e);
				}
			}
		}
	}

	private void doActionAddActivity()
	{
		// Only Cursor is unchecked here; the other mode buttons keep their state.
		getPluginAction("Cursor").setChecked(false);
		
		MainFrame owner = multiEditor.getMainFrame();
		try
		{
			if(owner.getGraph()!=null)
			{
				// A graph that is not editable never gets the activity cursor; Cursor is
				// reselected instead.
				if(owner.getGraph().isEnabledProperty())
				{
					if(this.isSelectedPluginAction("AddActivity"))
					{
						try
						{
							owner.setCursor(ProEdCursor.createCursorActivity());
						}
						catch(Exception e)
						{
							Trace.error(AddActivityAction.class,
							"doAddActivity()",e);
						}
					}
					else
					{
						// When the button is no longer checked, the default cursor comes back.
						owner.setCursor(ProEdCursor.getDefaultCursor());
					}
				}
				else
				{
					// The mode is refused by selecting Cursor through the frame's UI controls
					// rather than through this table.
					owner.getUIControls().setSelectedToolbarItem("Cursor", true);		
				}
			}
			else
			{
				owner.getUIControls().setSelectedToolbarItem("Cursor", true);
			}
		}
		catch(RuntimeException e)
		{
			// Any RuntimeException from the frame or graph is logged so that it does not escape
			// the JFace run call.
			Trace.error(getClass(),"actionPerformed()",e);
		}		
	}
	

	/**
	 * Same checks as doActionAddActivity, but without unchecking Cursor first and without the
	 * outer RuntimeException guard.
	 */
	private void doActionAddRouteActivity()
	{
		MainFrame owner = multiEditor.getMainFrame();
		if(owner.getGraph()!=null)
		{
			if(owner.getGraph().isEnabledProperty())
			{
				if(this.isSelectedPluginAction("AddRouteActivity"))
				{
					try
					{
						owner.setCursor(ProEdCursor.createCursorRouteActivity());
					}
					catch(Exception e)
					{
						Trace.error(AddRouteActivityAction.class,
						"doActionAddRouteActivity()",e);
					}
				}
				else
				{
					owner.setCursor(ProEdCursor.getDefaultCursor());
				}
			}
			else
			{
				owner.getUIControls().setSelectedToolbarItem("Cursor", true);
			}
		}
		else
		{
			owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		}
	}
	
	/**
	 * Same pattern for subflows, using the AddSubWorkflow key.
	 */
	private void doActionAddSubprocess()
	{
		MainFrame owner = multiEditor.getMainFrame();
		if(owner.getGraph()!=null)
		{
			if(owner.getGraph().isEnabledProperty())
			{
				if(this.isSelectedPluginAction("AddSubWorkflow"))
				{
					try
					{
						owner.setCursor(ProEdCursor.createCursorSubflow());
					}
					catch(Exception e)
					{
						Trace.error(AddSubflowAction.class,"actionPerformed()",e);
					}
				}
				else
				{
					owner.setCursor(ProEdCursor.getDefaultCursor());
				}
			}
			else
			{
				owner.getUIControls().setSelectedToolbarItem("Cursor", true);
			}
		}
		else
		{
			owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		}
	}
	
	/**
	 * Same pattern for transitions, using the AddTransition key.
	 */
	private void doActionAddTransition()
	{
		MainFrame owner = multiEditor.getMainFrame();
		if(owner.getGraph()!=null)
		{
			if(owner.getGraph().isEnabledProperty())
			{
				if(this.isSelectedPluginAction("AddTransition"))
				{
					try
					{
						owner.setCursor(ProEdCursor.createCursorTransition());
					}
					catch(Exception e)
					{
						Trace.error(AddTransitionAction.class, "actionPerformed()",e);
					}
				}
				else
				{
					owner.setCursor(ProEdCursor.getDefaultCursor());
				}
			}
			else
			{
				owner.getUIControls().setSelectedToolbarItem("Cursor", true);
			}
		}
		else
		{
			owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		}
	}
	
	
	/**
	 * Set the given action as selected plugin action
	 * 
	 * @param key - action key
	 * @param select - true to select the action
	 */
	public void setSelectedPluginAction(String key, boolean select) {
		// Checking one action unchecks all the others, leaving one mode checked; unchecking
		// changes only the given action.
		this.getPluginAction(key).setChecked(select);
		
		if(select)
			deselectAllOtherActions(key);
	}
	
	
	/**
	 * Is the selected action the selected plugin action?
	 * 
	 * @param key - the action key
	 * @return true if the action is checked
	 */
	public boolean isSelectedPluginAction(String key) {
		// Reflects the most recent setChecked on that action, whether it came from a click or from
		// setSelectedPluginAction.
		return this.getPluginAction(key).isChecked();
	}

	
	/**
	 * Enable an action
	 * 
	 * @param key - action key
	 * @param enable - true to enable the action
	 */
	public void setEnabledPluginAction(String key, boolean enable) {
		this.getPluginAction(key).setEnabled(enable);		
	}
	
	/**
	 * Uncheck every action except the given one
	 * 
	 * @param key - the action key to keep
	 */
	public void deselectAllOtherActions(String key)
	{
		// The keys come out in no fixed order, which does not matter here: for example, the key
		// AddTransition leaves that action as it is and unchecks the other four.
		Enumeration<String> keys = hashtablePluginActions.keys();
		while(keys.hasMoreElements())
		{
			String k = keys.nextElement();
			if(k != null)
			{
				if(!k.equals(key))
					getPluginAction(k).setChecked(false);
			}
		}
	}

}
