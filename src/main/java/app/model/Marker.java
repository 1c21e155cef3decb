/*
 * Declares a package-private abstract type with no members, which cannot be instantiated directly.
 */
package app.model;

abstract class Marker {
}
