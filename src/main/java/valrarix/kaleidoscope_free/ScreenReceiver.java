/*
 * Routes screen broadcasts to its PrismActivity: screen-off calls saveChildLockState, screen-on
 * calls checkChildLock, and any other action is ignored.
 */
package valrarix.kaleidoscope_free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the view when the screen goes off and resumes it, with the child-lock check, when it comes
 * back on.
 */
class ScreenReceiver extends BroadcastReceiver {
	final PrismActivity activity;

	ScreenReceiver(PrismActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant comes first in equals, so an intent with no action matches neither branch
		// and nothing happens.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			activity.saveChildLockState();
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			activity.checkChildLock();
		}
	}
}
