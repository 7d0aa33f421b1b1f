package valrarix.kaleidoscope_free;

import android.view.View;

/**
 * On click, asks the activity's renderer to share a screenshot.
 */
class PrismSecondClickListener implements View.OnClickListener {
    final PrismActivity activity;

    PrismSecondClickListener(PrismActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.renderer.shareScreenshot();
    }
}
