/*
 * Pairs a B0.g_2 with a Throwable. All four context operations go straight to the delegate, while
 * the public cause field carries the throwable alongside it.
 */
package app.flow.internal;

public final class ThrowableContext implements B0.g_2 {
   public final Throwable cause;
   private final B0.g_2 delegate;

   public ThrowableContext(Throwable cause, B0.g_2 delegate) {
      this.cause = cause;
      this.delegate = delegate;
   }

   public Object fold(Object initial, I0.p_2 operation) {
      return this.delegate.fold(initial, operation);
   }

   public B0.g_2.b_2 get(B0.g_2.c_2 key) {
      return this.delegate.get(key);
   }

   /**
    * minusKey and plus return the delegate's result as it is, so this instance's cause is not
    * attached to the returned context.
    */
   public B0.g_2 minusKey(B0.g_2.c_2 key) {
      return this.delegate.minusKey(key);
   }

   public B0.g_2 plus(B0.g_2 context) {
      return this.delegate.plus(context);
   }
}
