package org.ow2.proed.plugin.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.actions.ActionDefault;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.plugin.ProEdEditor;

public class CloseBlockActivityPage extends ActionDefault {

	private static final long serialVersionUID = -5604356218692992994L;

	/**
	 * Constructeur de l'action Close
	 */
	public CloseBlockActivityPage(MainFrame owner) {
		super(owner);
	}
	
	/**
	 * Ferme les pages des block activities courantes.
	 */
	@Override
	protected ProEdProject.State doAction(ActionEvent evt) {
		// close current block activity pages
		((ProEdEditor) owner.getEditor()).closeCurrentBlockActivityPages();
		
		// Closing pages does not edit the process model, so the project state is reported as
		// UNCHANGED.
		return ProEdProject.State.UNCHANGED;
	}
}
