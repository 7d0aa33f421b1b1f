package valrarix.kaleidoscope_free;

class PrismConditionalRunnable implements Runnable {
    final PrismActivity activity;
    private final boolean enabled;

    PrismConditionalRunnable(PrismActivity activity, boolean enabled) {
        super();
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // The fragment is read under the activity's lock. The dialog is shown only if a save is
        // still running when this runs.
        synchronized (activity) {
            ScreenshotFragment screenshotFragment = activity.screenshotFragment;
            if (screenshotFragment != null && screenshotFragment.isSaveInProgress()) {
                activity.showProgressDialog(enabled);
            }
        }
    }
}
