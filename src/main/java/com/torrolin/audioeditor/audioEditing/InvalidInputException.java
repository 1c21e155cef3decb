/*
 * Checked exception with no fields, constructors or methods of its own.
 */
package com.torrolin.audioeditor.audioEditing;

public class InvalidInputException extends Exception {}
