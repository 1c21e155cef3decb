/*
 * Declares a fuse operation that takes a context, a capacity and an overflow setting. A static
 * helper fills in default arguments, selected by a bit mask, and then calls that operation.
 */
package app.flow.internal;

public interface Fuseable extends U0.e_2 {

   U0.e_2 fuse(B0.g_2 context, int capacity, T0.a_2 onBufferOverflow);

   public abstract class DefaultImpls {

      public static U0.e_2 fuse(Fuseable fuseable,
                             B0.g_2 context,
                             int capacity,
                             T0.a_2 onBufferOverflow,
                             int defaultsMask,
                             Object superCallMarker) {
         // A non-null marker means a super call with default arguments, which this helper refuses
         // with UnsupportedOperationException.
         if (superCallMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
         }
         // each set bit of the mask selects the default value of one argument
         if ((defaultsMask & 1) != 0) {
            context = B0.h_2.c;
         }

         // For example, a mask of 6 keeps the given context but replaces the capacity with -3 and
         // the overflow setting with SUSPEND.
         if ((defaultsMask & 2) != 0) {
            capacity = -3;
         }

         if ((defaultsMask & 4) != 0) {
            onBufferOverflow = T0.a_2.SUSPEND;
         }

         return fuseable.fuse(context, capacity, onBufferOverflow);
      }
   }
}
