/*
 * Hides the status and navigation bars on Jelly Bean and later, and keeps re-hiding them while
 * child lock is on. The constructor registers the controller as the decor view's visibility
 * listener. hideSystemUi applies the full-screen flags. Each visibility change under child lock
 * may show the child-lock toast and posts HideUiRunnable to hide the bars again.
 */
package valrarix.kaleidoscope_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class JellyBeanUiVisibilityController
    extends UiVisibilityController
    implements View.OnSystemUiVisibilityChangeListener {
    /**
     * Uses the main looper, so the delayed re-hide runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new HideUiRunnable(this);

    public JellyBeanUiVisibilityController(PrismActivity activity) {
        super(activity);

        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void hideSystemUi() {
        // The LAYOUT flags keep content laid out as if the bars were hidden, so it doesn't jump
        // when they appear.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Under child lock this uses plain immersive mode, where a swipe brings the bars back and
        // fires a visibility change that this class answers. Otherwise sticky immersive lets the
        // bars show briefly and hide on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility |= (activity.childLockEnabled ?
                View.SYSTEM_UI_FLAG_IMMERSIVE :
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    @Override
    public void syncVisibility(View container) {
        // Copies the decor view's current flags onto the given view, so both request the same bar
        // visibility.
        container.setSystemUiVisibility(activity.getWindow().getDecorView().
            getSystemUiVisibility());
    }

    @Override
    public void onSystemUiVisibilityChange(int state) {
        // Only child lock triggers anything here; otherwise the bars are left as the user sets
        // them.
        if (activity.childLockEnabled) {
            if (((state & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) ||
                ((state & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)) {
                activity.showChildLockMessage();
            }

            // Re-hide the system UI shortly after any visibility change
            handler.postDelayed(hideRunnable, 50);
        }
    }
}
