/*
 * Keeps its PrismActivity and forwards every click to takeScreenshot, reading the activity's
 * renderer field anew at each click.
 */
package valrarix.kaleidoscope_free;

import android.view.View;

/**
 * On click, asks the activity's renderer to take a screenshot.
 */
class ScreenshotClickListener implements View.OnClickListener {
    final PrismActivity activity;

    ScreenshotClickListener(PrismActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.renderer.takeScreenshot();
    }
}
