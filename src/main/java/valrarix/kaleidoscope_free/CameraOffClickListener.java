/*
 * Keeps its PrismActivity and, on every click, tells that activity's renderer to switch the camera
 * off, ignoring the clicked view.
 */
package valrarix.kaleidoscope_free;

import android.view.View;

/**
 * Click handler that turns the renderer's camera off.
 */
class CameraOffClickListener implements View.OnClickListener
{
   final PrismActivity activity;

   CameraOffClickListener(PrismActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View view)
   {
      activity.renderer.cameraOff();
   }
}
