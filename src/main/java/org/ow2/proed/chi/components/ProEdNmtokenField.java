/*
 * Text field that accepts only letters, digits and the characters -_.: by giving the field a
 * document that filters every insertion before it is stored.
 */
package org.ow2.proed.chi.components;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * permet de réprésenter un Nmtoken : seuls les lettres, les chiffres et les
 * caractères "-_.:" sont acceptés.
 */
public class ProEdNmtokenField extends ProEdTextField {
	
	private static final long serialVersionUID = -8369250987572862533L;
	private static final String valid = "-_.:";
	
	/**
	 * @see javax.swing.JTextField#JTextField()
	 */
	public ProEdNmtokenField() {
		super();
	}

	/**
	 * @param text
	 * @see javax.swing.JTextField#JTextField(java.lang.String)
	 */
	public ProEdNmtokenField(String text) {
		super(text);
	}

	/**
	 * @param isDuty
	 * @param text
	 */
	public ProEdNmtokenField(boolean isDuty, String text) {
		super(isDuty, text);
	}

	/**
	 * JTextField calls this during construction to create its document, so the filter is already
	 * in place when any initial text is inserted.
	 */
	protected Document createDefaultModel() {
		return new NmtokenDocument();
	}

	
	static class NmtokenDocument extends PlainDocument {
		private static final long serialVersionUID = -8999820039348237291L;

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
		    }
			// Disallowed characters are dropped, not rejected: inserting "a b/c" stores "abc"; if
			// nothing survives, an empty string is inserted.
			String insert = "";
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (Character.isLetterOrDigit(c) || valid.indexOf(c) != -1) {
					insert += c;
				}
			}
			super.insertString(offs, insert, a);
		}
	}
}
