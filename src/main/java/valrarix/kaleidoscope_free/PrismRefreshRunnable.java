/*
 * Calls the activity's updateControls when run, so that call can be passed as a Runnable.
 */
package valrarix.kaleidoscope_free;

class PrismRefreshRunnable implements Runnable {
    final PrismActivity activity;

    PrismRefreshRunnable(PrismActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateControls();
    }
}
