/*
 * Stand-in: the write-once holder of the engine maker's utility library, which no registry serves.
 */
package org.ow2.novabpm.util;

public final class Final<T> {

  private T value;

  private boolean initialized;

  /** Sets the value; a second call throws. */
  public synchronized void init(T value) {
    if (initialized) {
      throw new IllegalStateException("already initialized with " + this.value);
    }
    this.value = value;
    initialized = true;
  }

  /** Returns the value, or null when it was never set. */
  public synchronized T get() {
    return value;
  }
}
