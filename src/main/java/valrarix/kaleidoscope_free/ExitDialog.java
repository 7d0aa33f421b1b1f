/*
 * Shows an alert with exit, cancel and settings buttons, all routed to one ExitDialogClickListener
 * that acts on the owning PrismActivity. On KitKat and later, show() adds the window without
 * focus, passes its decor view to the activity's uiController.syncVisibility, and then restores
 * focusability.
 */
package valrarix.kaleidoscope_free;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

class ExitDialog extends AlertDialog
{
   final PrismActivity activity;

   ExitDialog(PrismActivity activity, Context context)
   {
      super(context);
      this.activity = activity;
      Resources resources = context.getResources();
      setMessage(resources.getText(R.string.activity_exitmenu_title));
      // One listener serves all three buttons and tells them apart by the button constant it
      // receives.
      final ExitDialogClickListener clickListener = new ExitDialogClickListener(this);
      setButton(DialogInterface.BUTTON_POSITIVE, resources.getText(R.string.exit), clickListener);
      setButton(DialogInterface.BUTTON_NEGATIVE, resources.getText(android.R.string.cancel), clickListener);
      setButton(DialogInterface.BUTTON_NEUTRAL, resources.getText(R.string.settings), clickListener);
   }


   @SuppressLint("NewApi")
   @Override
   public void show()
   {
      final Window window = getWindow();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
         // This flag must be set before super.show() so the window is added without taking focus.
         window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }

      super.show();

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
         activity.uiController.syncVisibility(window.getDecorView());
         // Clearing the flag after the sync lets the buttons receive focus again.
         window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      }
   }
}
