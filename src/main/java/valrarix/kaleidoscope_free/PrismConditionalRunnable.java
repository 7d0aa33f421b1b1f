/*
 * Shows the progress dialog only if the activity's screenshot fragment exists and still reports a
 * save in progress. It checks both while holding the activity's lock.
 */
package valrarix.kaleidoscope_free;

class PrismConditionalRunnable implements Runnable {
    final PrismActivity activity;
    private final boolean share;

    PrismConditionalRunnable(PrismActivity activity, boolean share) {
        super();
        this.activity = activity;
        this.share = share;
    }

    @Override
    public void run() {
        synchronized (activity) {
            ScreenshotFragment screenshotFragment = activity.screenshotFragment;
            if (screenshotFragment != null && screenshotFragment.isSaveInProgress()) {
                activity.showProgressDialog(share);
            }
        }
    }
}
