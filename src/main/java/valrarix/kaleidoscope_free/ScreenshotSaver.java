package valrarix.kaleidoscope_free;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import valrarix._engine30.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Runs one screenshot save off the caller's thread. owner.lock and owner.saveInProgress make saves
 * run one at a time.
 */
class ScreenshotSaver implements Runnable {
	final ScreenshotFragment owner;
	
	// Whether the saved screenshot is to be shared afterwards
	private final boolean share;
	private final Bitmap bitmap;
	
	ScreenshotSaver(ScreenshotFragment owner, boolean share, Bitmap bitmap) {
		this.owner = owner;
		this.share = share;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		// Wait until any earlier save clears owner.saveInProgress. An interrupt only resumes the wait;
		// it never ends the run.
		synchronized (owner.lock) {
			while (owner.saveInProgress) {
				try {
					owner.lock.wait();
				} catch (InterruptedException e) {
					continue;
				}
			}
			owner.saveInProgress = true;
			// shareInProgress holds the share flag while this save runs and is reset to false at the
			// end.
			owner.shareInProgress = share;
		}
		// The listener is read again for each callback, so it may change or become null between
		// start and result.
		ScreenshotListener startListener = owner.listener;
		if (startListener != null) {
			startListener.onStarted(share);
		}
		// Save the screenshot
		String fileNameFormat = AppContext.getString(R.string.screenshot_filename);
		String folderName = AppContext.getString(R.string.screenshot_folder);
		String displayNameFormat = AppContext.getString(R.string.screenshot_display_name);
		
		// Build the filename prefix of the screenshots, used to check
		// which has the highest number already
		String[] filenameSegments = fileNameFormat.split("_");
		
		// The prefix is every "_"-separated segment except the last, which carries the number. For
		// example "shot_%d" gives "shot_". With no "_", the prefix is empty and every file
		// matches.
		String pattern = "";
		for (int i = 0; i < filenameSegments.length - 1; i++) {
			pattern += filenameSegments[i] + "_";
		}
		
		String fileName = "";
		String filePath = "";
		boolean success = false;
		if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
			try {
				// Determine number to apply to screenshot
				File dir = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), folderName);
				if (!dir.exists()) {
					dir.mkdirs();
					dir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), folderName);
				}
				File[] files = dir.listFiles();
				// The new number is one above the highest number found, so an empty folder gives
				// 1, and shot_3.png plus shot_7.png give 8. A last segment that doesn't parse
				// counts as -1 and is ignored.
				int lastIndex = 0;
				for (int i = 0; files != null && i < files.length; i++) {
					if (files[i].isFile()) {
						String name = files[i].getName();
						if (name.startsWith(pattern)) {
							String segs[] = name.split("_");
							String numpart = segs[segs.length - 1];
							String parts[] = numpart.split("\\.");
							int scrnum = -1;
							try {
								scrnum = Integer.parseInt(parts[0]);
							} catch (Exception e) {
								// Ignore; caught if something went wrong
								// with parsing
							}
							if (scrnum > lastIndex) {
								lastIndex = scrnum;
							}
						}
					}
				}
				
				// Save screenshot
				File file = new File(dir, String.format(Locale.US, fileNameFormat, 
						lastIndex + 1) + ".png");
				filePath = file.getAbsolutePath();
				FileOutputStream out = new FileOutputStream(file);
				try {
					// A write that fails, as on a full disk, makes compress return false.
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						throw new IOException("Could not write " + filePath);
					}
					out.flush();
				} finally {
					out.close();
				}
				
				// Get bucket ID if it exists
				Cursor cursor = AppContext.getContext().getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, 
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { folderName }, null);
				// This is the fallback bucket ID, used when MediaStore has no image under this
				// folder name yet.
				int bucketId = dir.getAbsolutePath().hashCode();
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
					bucketId = cursor.getInt(col);
				}
				cursor.close();
				
				// Add to gallery
				ContentValues values = new ContentValues(8);
				
				fileName = String.format(Locale.US, displayNameFormat, lastIndex + 1);
				values.put(MediaStore.Images.Media.TITLE, fileName);
				values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				values.put(MediaStore.Images.Media.ORIENTATION, 0);
				values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
				values.put(MediaStore.Images.Media.SIZE, file.length());
				values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
				values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folderName);
				AppContext.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				success = true;
				Log.d("kaleidoscope", "Successfully took screenshot!");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// onSaved fires even when saving failed or storage isn't mounted. Then success is false
		// and the name and path may be empty.
		ScreenshotListener resultListener = owner.listener;
		if (resultListener != null) {
			resultListener.onSaved(success, share, fileName, filePath);
		}
		// Clear the busy flag and wake any saver blocked at the top of run.
		synchronized (owner.lock) {
			owner.saveInProgress = false;
			owner.shareInProgress = false;
			owner.lock.notifyAll();
		}
	}
}
