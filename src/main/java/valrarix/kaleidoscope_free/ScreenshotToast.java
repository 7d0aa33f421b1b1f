/*
 * Runnable that shows a short toast saying a screenshot is being shared when share is true, or
 * being saved otherwise.
 */
package valrarix.kaleidoscope_free;

import android.widget.Toast;

class ScreenshotToast implements Runnable {
	final WallpaperService service;
	private final boolean share;
	
	ScreenshotToast(WallpaperService service, boolean share) {
		this.service = service;
		this.share = share;
	}
	
	@Override
	public void run() {
		Toast.makeText(service, service.getString(share 
				? R.string.screenshot_sharing : R.string.screenshot_saving), 
				Toast.LENGTH_SHORT).show();
	}
}
