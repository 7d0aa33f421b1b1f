/*
 * Callback that receives a finished Bitmap, and whether to share it.
 */
package valrarix.kaleidoscope_free;

import android.graphics.Bitmap;

public interface BitmapListener {
	void onBitmapReady(Bitmap bitmap, boolean share);
}
