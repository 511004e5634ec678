package org.ow2.proed.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.ow2.proed.Trace;

/**
 * Keeps the user's settings between runs, in the file .proed.properties of the user's home.
 */
public class ConfigManager {

	/**
	 * user.home is read once, when the class loads.
	 */
	private static final File FILE = new File(System.getProperty("user.home"), ".proed.properties");

	/**
	 * The file is loaded once, lazily. Later changes to it by other processes are not seen.
	 */
	private static Properties settings;

	/**
	 * Returns the setting of the key, or null when it is unset.
	 */
	public static synchronized String getProperty(String key) {
		return load().getProperty(key);
	}

	/**
	 * Sets a setting and saves the settings file.
	 */
	public static synchronized void setProperty(String key, String value) {
		load().setProperty(key, value);
		try {
			// Each call rewrites the whole file. If the write fails, the value lives only in
			// memory until exit.
			final OutputStream out = new FileOutputStream(FILE);
			try {
				settings.store(out, "ProEd settings");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Trace.error(ConfigManager.class, "setProperty", e);
		}
	}

	private static Properties load() {
		if (settings == null) {
			settings = new Properties();
			// A missing file gives empty settings. A failed read keeps whatever was read and is
			// never retried, because settings is no longer null.
			if (FILE.isFile()) {
				try {
					final InputStream in = new FileInputStream(FILE);
					try {
						settings.load(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					Trace.error(ConfigManager.class, "load", e);
				}
			}
		}
		return settings;
	}
}
