/*
 * Provides one shared B0.d_2 instance whose context is always B0.h_2.c and whose resumeWith
 * ignores every result it receives.
 */
package app.flow.internal;

final class EmptyContinuation implements B0.d_2 {
   public static final EmptyContinuation instance = new EmptyContinuation();
   private static final B0.g_2 emptyContext = B0.h_2.c;

   private EmptyContinuation() {
   }

   public B0.g_2 getContext() {
      return emptyContext;
   }

   public void resumeWith(Object result) {
   }
}
