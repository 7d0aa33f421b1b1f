/*
 * Each call to run calls the activity's updateControls once.
 */
package valrarix.kaleidoscope_free;

class PrismUpdateRunnable implements Runnable {
    final PrismActivity activity;

    PrismUpdateRunnable(PrismActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateControls();
    }
}
