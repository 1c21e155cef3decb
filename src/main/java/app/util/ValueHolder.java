/*
 * Declares a public abstract subtype of BaseHolder that declares no members of its own.
 */
package app.util;

public abstract class ValueHolder extends BaseHolder {
}
