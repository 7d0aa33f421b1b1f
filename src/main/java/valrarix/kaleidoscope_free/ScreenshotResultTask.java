/*
 * Reports a finished screenshot. When share is set, it opens a share chooser that sends the saved
 * file at path as an image stream. Otherwise it shows a short toast naming fileName. The service
 * is used as the Context for both.
 */
package valrarix.kaleidoscope_free;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import valrarix._engine30.AppContext;

import java.io.File;

class ScreenshotResultTask implements Runnable {
	final WallpaperService service;
	private final String fileName;
	private final String path;
	private final boolean share;
	
	ScreenshotResultTask(WallpaperService service, boolean share, String path, String fileName) {
		this.service = service;
		this.share = share;
		this.path = path;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {
		if (share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setType("image/*");
			Uri uri = Uri.fromFile(new File(path));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// The chooser is started from the service, not from an activity, so it needs
			// FLAG_ACTIVITY_NEW_TASK to open in a task of its own.
			Intent chooser = Intent.createChooser(intent, 
					AppContext.getString(R.string.screenshot_share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(chooser);
		} else {
			Toast.makeText(service, service.getString(R.string.screenshot_success, 
					fileName), Toast.LENGTH_SHORT).show();
		}
	}
}
