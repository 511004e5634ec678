/*
 * An action that does nothing: doAction returns null instead of a ProEdProject.State, so callers
 * get neither CHANGED nor UNCHANGED.
 */
package org.ow2.proed.plugin.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.actions.ActionDefault;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

public class NullAction extends ActionDefault {

	private static final long serialVersionUID = -2910797513972001692L;

	/**
	 * Constructeur de NullAction
	 * @param owner
	 */
	public NullAction(MainFrame owner) {
		super(owner);
	}
	
	@Override
	protected ProEdProject.State doAction(ActionEvent evt) {

		return null;
	}

}
