/*
 * Reports the outcome of a saved screenshot to the user when run. filePath is used only for
 * sharing and fileName only for the message.
 */
package valrarix.kaleidoscope_free;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import valrarix._engine30.ResourceStrings;

import java.io.File;

/**
 * In share mode, opens a chooser to send the saved file. Otherwise, shows a toast with the
 * file name.
 */
class ScreenshotResultRunnable implements Runnable {
    final PrismActivity activity;
    private final boolean shareMode;
    private final String filePath;
    private final String fileName;

    ScreenshotResultRunnable(PrismActivity activity, boolean shareMode, String filePath, String fileName) {
        super();
        this.activity = activity;
        this.shareMode = shareMode;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        if (shareMode) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The chooser is removed from the task when the task is reset, so relaunching the app
            // from the launcher does not return to it.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            activity.startActivity(Intent.createChooser(shareIntent, ResourceStrings.get(R.string.screenshot_share)));
        } else {
            // screenshot_success is formatted with fileName as its argument.
            Toast.makeText(activity, activity.getString(R.string.screenshot_success, fileName), Toast.LENGTH_SHORT).show();
        }
    }
}
