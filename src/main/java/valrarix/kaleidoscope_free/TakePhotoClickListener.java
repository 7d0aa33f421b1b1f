/*
 * Keeps its PrismActivity and forwards every click to takePhoto on whatever renderer the activity
 * holds when clicked.
 */
package valrarix.kaleidoscope_free;

import android.view.View;

/**
 * Click handler that asks the renderer to take a photo.
 */
class TakePhotoClickListener implements View.OnClickListener
{
   final PrismActivity activity;

   TakePhotoClickListener(PrismActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View view)
   {
      activity.renderer.takePhoto();
   }
}
