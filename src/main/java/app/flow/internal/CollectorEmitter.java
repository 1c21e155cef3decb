/*
 * Adapts a T0.r_2 action into a U0.f_2 by handing each emitted value and its continuation to the
 * action's b method.
 */
package app.flow.internal;

public final class CollectorEmitter implements U0.f_2 {
   private final T0.r_2 collectAction;

   public CollectorEmitter(T0.r_2 collectAction) {
      this.collectAction = collectAction;
   }

   public Object emit(Object value, B0.d_2 continuation) {
      Object result = this.collectAction.b(value, continuation);
      // The result is passed through only when it is the same object that C0.b_2.c() returns; any
      // other result becomes y0.p_2.a.
      return result == C0.b_2.c() ? result : y0.p_2.a;
   }
}
