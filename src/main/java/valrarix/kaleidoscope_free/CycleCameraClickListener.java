/*
 * Keeps its PrismActivity and, on every click, tells that activity's renderer to cycle the camera,
 * whatever view was clicked.
 */
package valrarix.kaleidoscope_free;

import android.view.View;

/**
 * Click handler that asks the renderer to cycle cameras.
 */
class CycleCameraClickListener implements View.OnClickListener
{
   final PrismActivity activity;

   CycleCameraClickListener(PrismActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View view)
   {
      activity.renderer.cycleCamera();
   }
}
