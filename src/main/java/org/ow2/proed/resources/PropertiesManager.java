package org.ow2.proed.resources;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Gives the texts of the editor from its resource bundle (ProEd.properties beside this class), and its icons:
 * the icon of a resource id K is the file named by the key "K.Image", in the images folder beside this class.
 */
public class PropertiesManager {

	private static final String BUNDLE = "org.ow2.proed.resources.ProEd";

	private static final String IMAGES = "images/";

	/**
	 * This loads with the default locale at class initialisation. The constructor reloads it,
	 * which picks up a locale changed later.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE);

	/**
	 * Loads the bundle of the current locale.
	 */
	public PropertiesManager() {
		bundle = ResourceBundle.getBundle(BUNDLE);
	}

	/**
	 * Returns the text of the key, or "" when the bundle has none.
	 */
	public static String getProperty(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives "" instead of an exception. getResource relies on this to mean
			// "no icon".
			return "";
		}
	}

	/**
	 * Returns the URL of the icon of a resource id, or null when it has none.
	 */
	public static URL getResource(String id) {
		final String fileName = getProperty(id + ".Image");
		// The image path is relative to this class's package, e.g. id "Save" with
		// "Save.Image=save.gif" gives images/save.gif.
		return fileName.length() == 0 ? null : PropertiesManager.class.getResource(IMAGES + fileName);
	}

	/**
	 * Returns the icon held in the named image file, or null when there is no such file.
	 */
	public static Icon getIcon(String fileName) {
		// Returns null when the images folder has no such file.
		final URL url = PropertiesManager.class.getResource(IMAGES + fileName);
		return url == null ? null : new ImageIcon(url);
	}
}
