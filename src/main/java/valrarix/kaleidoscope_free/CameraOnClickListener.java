/*
 * Keeps its PrismActivity and, on every click, tells that activity's renderer to switch the camera
 * on, ignoring which view.
 */
package valrarix.kaleidoscope_free;

import android.view.View;

/**
 * Click handler that turns the renderer's camera on.
 */
class CameraOnClickListener implements View.OnClickListener
{
   final PrismActivity activity;

   CameraOnClickListener(PrismActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View view)
   {
      activity.renderer.cameraOn();
   }
}
