package org.ow2.proed.chi.components;

import java.awt.Dimension;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.ow2.proed.resources.PropertiesManager;

/**
 * This class creates the different buttons of the UI.
 * 
 */
public class Buttons {

	/**
	 * Private tool to initialize a button
	 *
	 * @param larg : width
	 * @param haut : height
	 * @return JButton object
	 */
	private JButton customizedJButton(final int larg, final int haut) {
		// Preferred, minimum and maximum sizes are equal, so layouts keep the button at a fixed
		// size; the margin is 2 px on each side.
		final JButton customizedButton = new JButton();

		customizedButton.setMargin(new Insets(2, 2, 2, 2));
		customizedButton.setPreferredSize(new Dimension(larg, haut));
		customizedButton.setMinimumSize(new Dimension(larg, haut));
		customizedButton.setMaximumSize(new Dimension(larg, haut));

		return customizedButton;
	}

	/**
	 * Builds the Add Buton.
	 *
	 * @return JButton object
	 */
	public JButton createButtonAdd() {
		final JButton buttonAdd = customizedJButton(100, 25);
		final URL url;
		buttonAdd.setText(PropertiesManager.getProperty("buttonAdd.Text"));
		// The icon resource uses the same id as the prefix of the text key.
		url = PropertiesManager.getResource("buttonAdd");
		buttonAdd.setIcon(new ImageIcon(url));

		return buttonAdd;
	}

	/**
	 * Builds the Edit Button.
	 *
	 * @return JButton object
	 */
	public JButton createButtonEdit() {
		final JButton buttonEdit = customizedJButton(100, 25);
		final URL url;
		buttonEdit.setText(PropertiesManager.getProperty("buttonEdit.Text"));
		url = PropertiesManager.getResource("buttonEdit");
		buttonEdit.setIcon(new ImageIcon(url));

		return buttonEdit;
	}

	/**
	 * Builds the Delete Button.
	 *
	 * @return JButton object
	 */
	public JButton createButtonDelete() {
		final JButton buttonDelete = customizedJButton(100, 25);
		final URL url;
		buttonDelete.setText(PropertiesManager.getProperty("buttonDelete.Text"));
		url = PropertiesManager.getResource("buttonDelete");
		buttonDelete.setIcon(new ImageIcon(url));

		return buttonDelete;
	}

	/**
	 * Builds the Validate Button.
	 *
	 * @return JButton object
	 */
	public JButton createButtonValidate() {
		final JButton buttonValidate = customizedJButton(90, 25);
		final URL url;
		buttonValidate.setText(PropertiesManager.getProperty("buttonValidate.Text"));
		url = PropertiesManager.getResource("buttonValidate");
		buttonValidate.setIcon(new ImageIcon(url));

		return buttonValidate;
	}

	/**
	 * Builds the Cancel Button.
	 *
	 * @return JButton object
	 */
	public JButton createButtonCancel() {
		final JButton buttonCancel = customizedJButton(90, 25);
		final URL url;
		buttonCancel.setText(PropertiesManager.getProperty("buttonCancel.Text"));
		url = PropertiesManager.getResource("buttonCancel");
		buttonCancel.setIcon(new ImageIcon(url));

		return buttonCancel;
	}

	/**
	 * Builds the Yes Button.
	 *
	 * @return JButton object
	 */
	public JButton createButtonYes() {
		final JButton buttonYes = customizedJButton(40, 25);
		// Yes and No have no icon and are only 40 px wide.
		buttonYes.setText(PropertiesManager.getProperty("buttonYes.Text"));

		return buttonYes;
	}

	/**
	 * Builds the No Button.
	 *
	 * @return JButton object
	 */
	public JButton createButtonNo() {
		final JButton buttonNo = customizedJButton(40, 25);
		buttonNo.setText(PropertiesManager.getProperty("buttonNo.Text"));

		return buttonNo;
	}

	/**
	 * Builds the Ok Button.
	 *
	 * @return JButton object
	 */
	public JButton createButtonOk() {
		final JButton buttonOk = customizedJButton(70, 25);
		final URL url;
		buttonOk.setText(PropertiesManager.getProperty("buttonOk.Text"));
		// Ok has its own text but reuses the "buttonValidate" icon.
		url = PropertiesManager.getResource("buttonValidate");
		buttonOk.setIcon(new ImageIcon(url));

		return buttonOk;
	}

	/**
	     * Builds the select file button.
	     * 
	 * @return JButton object
	 */
	public JButton createButtonSelectFile() {
		final JButton buttonSelectFile = customizedJButton(50, 25);
		final URL url;
		// The text and icon keys use "buttonSelect", not "buttonSelectFile".
		buttonSelectFile.setText(PropertiesManager.getProperty("buttonSelect.Text"));
		url = PropertiesManager.getResource("buttonSelect");
		buttonSelectFile.setIcon(new ImageIcon(url));

		return buttonSelectFile;
	}
}
