package org.ow2.proed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Logging facade of the editor: errors and warnings go to the screen (the standard error stream)
 * and/or to the file proed.log in the user's home, as the flags given at start say. It never throws.
 */
public class Trace {

	/** The log file used when the traces go to a file. */
	public static final File LOG_FILE = new File(System.getProperty("user.home"), "proed.log");

	/**
	 * Until a Trace is constructed, traces go only to the screen.
	 */
	private static boolean debugOnFile = false;

	private static boolean debugOnScreen = true;

	/**
	 * Sets where the traces of the whole program go.
	 */
	public Trace(boolean debugOnFile, boolean debugOnScreen) {
		// The flags are static: every new Trace redirects the traces of the whole program, and the
		// last one constructed wins.
		Trace.debugOnFile = debugOnFile;
		Trace.debugOnScreen = debugOnScreen;
	}

	/**
	 * Logs an exception caught in the method of the given class.
	 */
	public static void error(Class<?> where, String method, Exception e) {
		error(where == null ? "?" : where.getName(), method, e);
	}

	/**
	 * Logs an exception caught in the method of the named class.
	 */
	public static void error(String where, String method, Exception e) {
		log("ERROR", where, method, String.valueOf(e), e);
	}

	/**
	 * Logs a warning raised in the method of the given class.
	 */
	public static void warning(Class<?> where, String method, String message) {
		log("WARNING", where == null ? "?" : where.getName(), method, message, null);
	}

	/**
	 * Synchronized so two traces from this class never mix their lines, on screen or in the file.
	 */
	private static synchronized void log(String level, String where, String method, String message, Exception e) {
		final String line = new Date() + " " + level + " " + where + "." + method + ": " + message;
		try {
			if (debugOnScreen) {
				System.err.println(line);
				if (e != null) {
					e.printStackTrace();
				}
			}
			if (debugOnFile) {
				// Opened in append mode and closed after each trace, so the file keeps growing
				// across runs and nothing stays open between traces.
				final PrintWriter out = new PrintWriter(new FileWriter(LOG_FILE, true));
				try {
					out.println(line);
					if (e != null) {
						e.printStackTrace(out);
					}
				} finally {
					out.close();
				}
			}
		} catch (Exception ignored) {
			// a trace never breaks its caller
		}
	}
}
