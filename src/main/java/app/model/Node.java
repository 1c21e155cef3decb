/*
 * Declares a package-private abstract subtype of Element with no members, so code outside
 * app.model cannot name it.
 */
package app.model;

abstract class Node extends Element {
}
