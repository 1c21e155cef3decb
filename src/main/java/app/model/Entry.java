/*
 * Declares a public abstract subtype of Base that adds no members.
 */
package app.model;

public abstract class Entry extends Base {
}
