package valrarix.kaleidoscope_free;

import android.view.View;

/**
 * Click handler that turns the renderer's camera on.
 */
class FirstControlClickListener implements View.OnClickListener
{
   final PrismActivity activity;

   FirstControlClickListener(PrismActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View view)
   {
      activity.renderer.cameraOn();
   }
}
