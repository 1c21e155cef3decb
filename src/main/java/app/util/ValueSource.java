/*
 * Defines a single method that returns a value typed only as Object.
 */
package app.util;

public interface ValueSource {
  /**
   * Callers must cast the result to use it as anything more specific.
   */
  Object getValue();
}
