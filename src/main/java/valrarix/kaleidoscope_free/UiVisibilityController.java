/*
 * No-op base for system-UI hiding before Jelly Bean; JellyBeanUiVisibilityController overrides
 * both methods.
 */
package valrarix.kaleidoscope_free;

import android.view.View;

class UiVisibilityController {
    final PrismActivity activity;

    UiVisibilityController(PrismActivity activity) {
        this.activity = activity;
    }

    public void hideSystemUi() {}
    public void syncVisibility(View container) {}
}
