package org.ow2.proed.chi.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * Base class for formatted text field.
 */

public class ProEdFormattedTextField extends JFormattedTextField {

	private static final long serialVersionUID = 6292913013132792365L;
	/** Type for a number of days. */
	public static final String CST_TYPE_DAYS = "DAYS";
	/** Type for a number of hours. */
	public static final String CST_TYPE_HOURS = "HOURS";
	/** Type for an absolute date. */
	public static final String CST_TYPE_ABSOLUTE_DATE = "ABSOLUTE";
	/** Type for an absolute time. */
	public static final String CST_TYPE_ABSOLUTE_HOURS = "ABSOLUTE_HOURS";
	
	private final Watcher watcher = new Watcher();
	private boolean digital = false;
	private final String type;
	/** Selects the text on focus loss and prevents selection when not editable. */
	private final class Watcher implements FocusListener, CaretListener {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			try {
				// on selectionne tout
				selectAll();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		public void caretUpdate(CaretEvent e) {
			try {
				final JTextField component = ProEdFormattedTextField.this;
				if (!component.isEditable()
						&& (component.getSelectionStart() > 0 || component.getSelectionEnd() > 0)) {
					// Clearing the selection fires another caret event, which then finds start and
					// end at zero and stops.
					component.select(0, 0);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * Construct a ProEdFormattedTextField
	 */
	public ProEdFormattedTextField(String type) {
		super();
		this.type = type;
		initialize();
	}

	/**
	 * Construct a ProEdFormattedTextField with a text.
	 */
	public ProEdFormattedTextField(String type, String newTexte) {
		super();
		// This constructor never calls initialize, so no mask, listeners or colours are applied
		// here; the text is set before the type field is assigned.
		setText(newTexte);
		this.type = type;
	}

	/**
	 * Initialize
	 */
	private void initialize() {
		// on met à jour la phrase de formatage
		setFormatterFactory(getFormatterFactory());
		setEditable(true);
		// couleur du texte non editable
		setDisabledTextColor(getForeground());
		// Couleur de Remplissage
		setBackground(Color.white);
		// digital
		setDigital(true);
		// The mask is chosen from the type string compared by value; any other or null type leaves
		// the field without a mask.
		if (CST_TYPE_DAYS.equals(type)) {
			setMask("###");
		}
		else if (CST_TYPE_HOURS.equals(type)) {
			setMask("##");
		}
		else if (CST_TYPE_ABSOLUTE_HOURS.equals(type)) {
			setMask("##:##:##");
		}
		else if (CST_TYPE_ABSOLUTE_DATE.equals(type)) {
			setMask("####-##-##");
		}
	}
	
	/**
	 * Redefined
	 */
	public void setEditable(boolean newEditable) {
		// on change le curseur
		setCursor(newEditable ? new Cursor(Cursor.TEXT_CURSOR) : null);
		// While editable, focus loss selects all text; while read-only, the caret listener clears
		// any selection instead, so each listener is present in one mode only.
		super.setEditable(newEditable);
		if (newEditable) {
			addFocusListener(watcher);
			removeCaretListener(watcher);
		}
		// la saisie ne peut etre modifiée
		else {
			removeFocusListener(watcher);
			addCaretListener(watcher);
		}
	}
	
	/**
	 * permet d'appliquer ou encore de changer le masque d'une zone de texte !!
	 */
	public void setMask(String newMask) {
		// on declare le facteur !!
		setFormatterFactory(null);
		if (newMask != null) {
			try {
				final MaskFormatter maskFormatter = new MaskFormatter(newMask);
				// The same formatter serves as default and edit formatter, with no separate
				// display formatter.
				final DefaultFormatterFactory defaultFormatterFactory = new DefaultFormatterFactory(maskFormatter,
					null, maskFormatter);
				setFormatterFactory(defaultFormatterFactory);
				updatePlaceholderCharacter();
			} catch (ParseException e) {
			}
		}
	}

	/**
	 * met a jour le caractere de saisie.
	 */
	private void updatePlaceholderCharacter() {
		// Digital fields show unfilled mask positions as '0', others as a space.
		if (getFormatter() instanceof MaskFormatter) {
			((MaskFormatter) getFormatter())
					.setPlaceholderCharacter(isDigital() ? '0' : ' ');
		}
	}

	/**
	 * Retourne le texte sans les chiffres qui n'ont pas été saisis pour le type
	 * entier.
	 */
	public String getTextWithoutHolderCharacter() {
		// Only non-digital fields swap placeholders for spaces; digital ones return the raw text
		// with their zeros.
		if (!isDigital() && getFormatter() instanceof MaskFormatter) {
			return super.getText().replace(((MaskFormatter) getFormatter()).getPlaceholderCharacter(), ' ');
		}
		return super.getText();
	}

	/**
	 * Redefined
	 */
	public void setText(String newText) {
		super.setText(newText);
		// The caret goes to the start before everything is selected, so the selection runs from
		// the end back to position zero.
		setCaretPosition(0);
		// on selectionne tout
		selectAll();
	}

	/**
	 * returns digital, if type is digital or not.
	 * @return boolean
	 */
	public boolean isDigital() {
		return digital;
	}

	/**
	 * sets digital.
	 * @param digital The digital to set
	 */
	public void setDigital(boolean digital) {
		this.digital = digital;
	}
}
