package org.ow2.proed.chi.components;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * One day cell of the calendar grid: the text is the day of the month, empty for a blank cell.
 */
public class ProEdButtonDay extends JButton {

	private static final long serialVersionUID = -5284407730712290385L;

	/**
	 * A flat, small-font button without margin, so two digits fit in the 25 x 21 cell.
	 */
	public ProEdButtonDay() {
		super();
		// No margin and an 11-point font leave room for two digits in the small cell.
		setMargin(new Insets(0, 0, 0, 0));
		setFont(new Font(Font.DIALOG, Font.PLAIN, 11));
		setFocusPainted(false);
		setOpaque(true);
	}
}
