/*
 * Handles the exit dialog's buttons: exit finishes the activity and launches the upsell if it has
 * not been shown, settings opens the upsell, and cancel only dismisses.
 */
package valrarix.kaleidoscope_free;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener
{
   final ExitDialog dialog;

   ExitDialogClickListener(ExitDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void onClick(DialogInterface dialogInterface, int which)
   {
      // Every button dismisses the dialog first, whatever action follows.
      dialog.dismiss();
      if (DialogInterface.BUTTON_POSITIVE == which)
      {
         dialog.activity.finish();
         if (!dialog.activity.upsellShown)
         {
             dialog.activity.launchUpsell();
         }
      }
      else if (DialogInterface.BUTTON_NEUTRAL == which)
      {
         dialog.activity.openUpsell();
      }
   }
}
