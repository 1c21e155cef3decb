/*
 * Declares a public abstract subtype of Node, so code outside app.model can reach this branch even
 * though Node is package-private.
 */
package app.model;

public abstract class Record extends Node {
}
