package org.ow2.proed.chi.components;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/** 
 * Menu listener selecting the workflow graph when its menu is selected.
 */

public class ProEdMenuListener implements MenuListener {
	
	private String menu;
	
	private MainFrame owner;
	
	/**
	 * @param pOwner main frame
	 * @param pMenu menu name
	 */
	public ProEdMenuListener(MainFrame pOwner, String pMenu) {
		menu = pMenu;
		owner = pOwner;
	}

	/**
	 * @see javax.swing.event.MenuListener#menuCanceled(MenuEvent)
	 */
	public void menuCanceled(MenuEvent e) {
		//	Nothing to do
	}

	/**
	 * @see javax.swing.event.MenuListener#menuDeselected(MenuEvent)
	 */
	public void menuDeselected(MenuEvent e) {
		//	Nothing to do
	}

	/**
	 * @see javax.swing.event.MenuListener#menuSelected(MenuEvent)
	 */
	public void menuSelected(MenuEvent e) {
		try {
			
			if(menu != null) {
				// Only the menu named exactly "Workflow" acts; any failure, such as no selected
				// project, is logged.
				if(menu.equals("Workflow")) {
					owner.getGraphJComponent((ProEdProject) owner.getProjectSelected()).setSelected(true);
				}
				
			}
		} catch (Exception lException) {
			Trace.error(this.getClass(), "menuSelected", lException);
		}

	}

}
