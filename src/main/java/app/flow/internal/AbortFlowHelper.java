/*
 * Lets an AbortFlowException pass only when its c field is the very collector given, and rethrows
 * it otherwise.
 */
package app.flow.internal;

import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class AbortFlowHelper {

   public static final void rethrowIfForeign(AbortFlowException exception, U0.f_2 collector) {
      if (exception.c != collector) {
         throw exception;
      }
   }
}
