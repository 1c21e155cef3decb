/*
 * Holds three E_2 instances labelled NULL, UNINITIALIZED and DONE, each created once when the
 * class is loaded.
 */
package app.flow.internal;

import W0.E_2;

public abstract class Symbols {
   public static final E_2 nullSymbol = new E_2("NULL");
   public static final E_2 uninitializedSymbol = new E_2("UNINITIALIZED");
   public static final E_2 doneSymbol = new E_2("DONE");

}
