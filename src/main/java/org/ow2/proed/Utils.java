package org.ow2.proed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.lang.model.SourceVersion;
import javax.swing.UIManager;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Helpers shared by the whole editor: string handling, XML loading and the look of the application.
 */
public class Utils {

	/** The colour of the application: backgrounds, selections and borders. */
	private static final Color APPLICATION_COLOR = new Color(214, 226, 242);

	/**
	 * Returns the colour of the application.
	 */
	public Color getColor() {
		return APPLICATION_COLOR;
	}

	/**
	 * Splits s on any of the delimiter characters, as StringTokenizer does.
	 */
	public static String[] tokenize(String s, String delimiters) {
		// Null gives an empty array, not null, so callers can loop without a check.
		if (s == null) {
			return new String[0];
		}
		final StringTokenizer tokenizer = new StringTokenizer(s, delimiters);
		// Adjacent delimiters give no empty tokens: "a,,b" with "," gives {"a", "b"}.
		final String[] tokens = new String[tokenizer.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = tokenizer.nextToken();
		}
		return tokens;
	}

	/**
	 * Replaces every match of the regular expression by the replacement, inserted as it is.
	 */
	public static String replaceAll(String input, String regex, String replacement) {
		if (input == null) {
			return null;
		}
		// quoteReplacement makes '$' and '\' in the replacement literal; a null replacement is
		// inserted as the text "null". The regex is compiled on every call.
		return Pattern.compile(regex).matcher(input)
				.replaceAll(Matcher.quoteReplacement(String.valueOf(replacement)));
	}

	/**
	 * Loads an XML file; a missing or malformed file gives an IOException.
	 */
	public static Document loadXMLDocument(String fileName) throws IOException {
		try {
			return new SAXBuilder().build(new File(fileName));
		} catch (JDOMException e) {
			// The JDOM error is wrapped with the file name in front and kept as the cause.
			throw new IOException(fileName + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Sets the defaults of the look and feel that the editor uses.
	 */
	public static void initUIManager() {
		UIManager.put("ToolTip.background", APPLICATION_COLOR);
		UIManager.put("Desktop.background", Color.WHITE);
	}

	/**
	 * Returns the display form of an element name: its words separated by single spaces.
	 */
	public static String adjustPublicName(String name) {
		if (name == null) {
			return "";
		}
		// Underscores become spaces before trimming, so they are dropped at the ends too:
		// "_my__task_ " gives "my task".
		return name.replace('_', ' ').trim().replaceAll("\\s+", " ");
	}

	/**
	 * Tells whether name is a valid, possibly qualified, Java class name.
	 */
	public static boolean checkValidClassName(String name) {
		// Dotted names such as "a.b.C" pass; a keyword in any part, e.g. "a.int", fails.
		return name != null && SourceVersion.isName(name);
	}
}
