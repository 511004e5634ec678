/*
 * Stand-in: the static helpers of the engine maker's utility library, which no registry serves.
 * Only the members the editor calls, written from their callers.
 */
package org.ow2.novabpm.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

public final class Misc {

  public static final String LINE_SEPARATOR = System.getProperty("line.separator");

  private Misc() {
  }

  /** Signals a statement that can't be reached; it always throws. */
  public static void unreachableStatement() {
    unreachableStatement("unreachable statement reached");
  }

  /** Signals a statement that can't be reached, with the reason; it always throws. */
  public static void unreachableStatement(String reason) {
    throw new IllegalStateException(reason);
  }

  /** Throws an IllegalArgumentException when one of the arguments is null. */
  public static void checkArgsNotNull(Object... args) {
    for (int i = 0; i < args.length; i++) {
      if (args[i] == null) {
        throw new IllegalArgumentException("argument " + i + " is null");
      }
    }
  }

  /** Returns the text of an object, the content of arrays included. */
  public static String deepToString(Object o) {
    return Arrays.deepToString(new Object[] {o}).replaceAll("^\\[|\\]$", "");
  }

  /** Returns the stack trace of a throwable as text. */
  public static String getStackTraceFrom(Throwable t) {
    final StringWriter out = new StringWriter();
    t.printStackTrace(new PrintWriter(out));
    return out.toString();
  }
}
