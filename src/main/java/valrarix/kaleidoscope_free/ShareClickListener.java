/*
 * Keeps its PrismActivity and forwards every click to shareScreenshot on whichever renderer the
 * activity holds at that moment.
 */
package valrarix.kaleidoscope_free;

import android.view.View;

/**
 * On click, asks the activity's renderer to share a screenshot.
 */
class ShareClickListener implements View.OnClickListener {
    final PrismActivity activity;

    ShareClickListener(PrismActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.renderer.shareScreenshot();
    }
}
