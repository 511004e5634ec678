/*
 * Opens a TransitionDialog for the transition selected in a transitions list dialog, on a double
 * click or an action event. Both entry points call executeEditAction and trace any exception
 * rather than letting it escape. The dialog's validate button gets a ValidateTransition tied to
 * the same transition and list dialog.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.chi.panels.TransitionDialog;
import org.ow2.proed.graphModel.Transition;

	/**
	 * The Class EditTransitionAction.
	 */
	public class EditTransitionAction  extends MouseAdapter implements ActionListener
	{
		/** Transition table dialog */
		public final ListTransitionsDialog dialog;
		
		/** Tree parent {@link MainFrame}. */
   		private final MainFrame owner;

		/**
		 * Instantiates a new edit transition action.
		 * 
		 * @param myDialog the my dialog
		 * @param mf the main frame
		 */
		public EditTransitionAction(ListTransitionsDialog myDialog,MainFrame mf)
		{
			this.dialog=myDialog;
			this.owner = mf;
		}
		

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseClicked(MouseEvent evt) 
		{
			try{
			
			// Single clicks are ignored; only a double click opens the editor.
			if (evt.getClickCount() == 2)
				{
				executeEditAction();
				}
			}
			catch(RuntimeException e){
				
				Trace.error(getClass(),"mouseClicked(evt)",e);
			}
		}
		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(ActionEvent evt) 
		{
			try{
				
				executeEditAction();
		}
			catch(Exception  e){
				
				Trace.error(getClass(),"actionPerformed()",e);
			}
		}
		
		private void executeEditAction()
		{
				
			// Nothing happens when no row is selected.
			if (dialog.getTableFieldsTransition().getSelectedRows().length!=0){
				// Column 0 holds the Transition object, and its source is passed to the dialog
				// along with it.
				final Transition transition = (Transition)dialog.getTableFieldsTransition().getModel().getValueAt(dialog.getTableFieldsTransition().getSelectedRow(),0);
				final TransitionDialog transitionDialog = new TransitionDialog(false, owner, transition, transition.getSource());
				// Changes are applied by ValidateTransition when the user validates, not by this
				// class.
				transitionDialog.getButtonValidate().addActionListener(
						new ValidateTransition(transitionDialog,transition,owner,dialog));
				transitionDialog.setVisible(true);
			}
		}

	}
