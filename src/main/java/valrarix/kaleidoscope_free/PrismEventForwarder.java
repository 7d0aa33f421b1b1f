/*
 * Passes size changes reported through the engine's DimensionsListener on to the activity's
 * gesture detector.
 */
package valrarix.kaleidoscope_free;

import valrarix._engine30.DimensionsListener;

class PrismEventForwarder implements DimensionsListener
{
   final PrismActivity activity;

   PrismEventForwarder(PrismActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void forwardDimensions(int width, int height)
   {
      activity.gestureDetector.onSizeChanged(width, height);
   }
}
