package valrarix.kaleidoscope_free;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import valrarix._engine30.ResourceStrings;

import java.io.File;

/**
 * In share mode, opens a chooser to send the saved file. Otherwise, shows a toast with the
 * message.
 */
class ScreenshotResultRunnable implements Runnable {
    final PrismActivity activity;
    private final boolean shareMode;
    private final String filePath;
    private final String message;

    ScreenshotResultRunnable(PrismActivity activity, boolean shareMode, String filePath, String message) {
        super();
        this.activity = activity;
        this.shareMode = shareMode;
        this.filePath = filePath;
        this.message = message;
    }

    @Override
    public void run() {
        if (shareMode) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.addFlags(524288);
            shareIntent.setType("image/*");
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(filePath)));
            activity.startActivity(Intent.createChooser(shareIntent, ResourceStrings.get(R.string.screenshot_share)));
        } else {
            Toast.makeText(activity, activity.getString(R.string.screenshot_success, message), 0).show();
        }
    }
}
