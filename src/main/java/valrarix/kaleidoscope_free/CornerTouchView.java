/*
 * Sizes a full-screen view to the display's pixel dimensions and uses it to detect a four-finger
 * press covering all four screen corners. onMeasure derives four square corner areas, each 20% of
 * the shorter display side, and allCornersTouched tests pointer positions against them. The
 * rectangles start empty, so allCornersTouched returns false until onMeasure has run. For a
 * 1080x1920 display the corner side is 216, and the bottom-left area spans (0,1704) to (216,1920).
 */
package valrarix.kaleidoscope_free;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

class CornerTouchView extends View
{
   /**
    * Used only to reach the window manager's default display when measuring.
    */
   final PrismActivity activity;

   /**
    * Reused on every measure pass and refilled in place, so the corner areas follow the latest
    * display size.
    */
   private final DisplayMetrics displayMetrics = new DisplayMetrics();
   private final Rect topLeftRect = new Rect();
   private final Rect bottomLeftRect = new Rect();
   private final Rect topRightRect = new Rect();
   private final Rect bottomRightRect = new Rect();


   public CornerTouchView(PrismActivity activity, Context context)
   {
      super(context);
      this.activity = activity;
   }


   // True when a pointer-down event has at least one pointer in each of the four corner areas
   public boolean allCornersTouched(MotionEvent event)
   {
      boolean result = false;

      final int touchPointerCount = event.getPointerCount();
      // With fewer than four pointers, the result stays false without testing any coordinates.
      if (touchPointerCount >= 4)
      {
         boolean topLeftTouched = false;
         boolean bottomLeftTouched = false;
         boolean topRightTouched = false;
         boolean bottomRightTouched = false;

         // Masking removes the pointer-index bits, so a second, third or later finger going down
         // all yield ACTION_POINTER_DOWN.
         int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
         // Only the moment an extra finger lands is checked; move events with four fingers held do
         // not trigger.
         if (MotionEvent.ACTION_POINTER_DOWN == maskedAction)
         {
            for (int touchIndex = 0; touchIndex < touchPointerCount; ++touchIndex)
            {
               // Rect.contains takes ints, and its right and bottom edges are exclusive.
               final int x = Math.round(event.getX(touchIndex));
               final int y = Math.round(event.getY(touchIndex));

               // Once a corner is hit, its flag stays set for the remaining pointers.
               if (topLeftTouched || topLeftRect.contains(x, y))
               {
                  topLeftTouched = true;
               }

               if (bottomLeftTouched || bottomLeftRect.contains(x, y))
               {
                  bottomLeftTouched = true;
               }

               if (topRightTouched || topRightRect.contains(x, y))
               {
                  topRightTouched = true;
               }

               if (bottomRightTouched || bottomRightRect.contains(x, y))
               {
                  bottomRightTouched = true;
               }
            }
         }

         result = topLeftTouched && bottomLeftTouched && topRightTouched && bottomRightTouched;
      }

      return result;
   }


   @SuppressLint("NewApi")
   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      Display display = activity.getWindowManager().getDefaultDisplay();

      // getRealMetrics reports the full display including system bar areas; the older call may
      // report a smaller size.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
         display.getRealMetrics(displayMetrics);
      }
      else
      {
         display.getMetrics(displayMetrics);
      }

      final int minDisplayDimension = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
      // Truncated toward zero, so 0.2 of 1080 gives 216.
      final int cornerWidth = (int)(minDisplayDimension * 0.2f);

      topLeftRect.set(
         0,
         0,
         cornerWidth,
         cornerWidth);
      bottomLeftRect.set(
         0,
         displayMetrics.heightPixels - cornerWidth,
         cornerWidth,
         displayMetrics.heightPixels);
      topRightRect.set(
         displayMetrics.widthPixels - cornerWidth,
         0,
         displayMetrics.widthPixels,
         cornerWidth);
      bottomRightRect.set(
         displayMetrics.widthPixels - cornerWidth,
         displayMetrics.heightPixels - cornerWidth,
         displayMetrics.widthPixels,
         displayMetrics.heightPixels);

      // The measure specs are ignored, and the view always claims the whole display size.
      setMeasuredDimension(displayMetrics.widthPixels, displayMetrics.heightPixels);
   }
}
