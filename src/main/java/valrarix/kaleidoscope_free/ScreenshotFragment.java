/*
 * A retained fragment with no view that starts screenshot saves on a worker thread and reports to
 * a ScreenshotListener. Because it survives activity recreation, a running save continues while
 * the activity is rebuilt. onAttach makes the new activity the listener, and onDetach drops the
 * old one. The in-progress flags let a new activity show the spinner again.
 */
package valrarix.kaleidoscope_free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ScreenshotFragment extends Fragment {
    ScreenshotListener listener = null;
    /**
     * Guards saveInProgress; isSaveInProgress reads it under this lock.
     */
    final Object lock = new Object();
    boolean saveInProgress = false;
    boolean shareInProgress = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null && activity instanceof ScreenshotListener) {
            listener = (ScreenshotListener) activity;
        }
    }

    /**
     * Begins a thread which saves the screenshot bitmap.
     *
     * @param bitmap The bitmap to be saved
     * @param share Share the screenshot if true
     */
    public void saveScreenshot(Bitmap bitmap, boolean share) {
        // Each call starts its own ScreenshotSaver thread and returns at once.
        final Thread thread = new Thread(new ScreenshotSaver(this, share, bitmap));
        thread.start();
    }

    /**
     * Used where the fragment is never attached to an activity, such as in the wallpaper service.
     */
    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance and its flags across configuration changes, so the recreated
        // activity finds it by tag.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    public boolean isSaveInProgress() {
        synchronized (lock) {
            return saveInProgress;
        }
    }

    public boolean isShareInProgress() { return shareInProgress; }
}
