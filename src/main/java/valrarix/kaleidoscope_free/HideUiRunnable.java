/*
 * Runs hideSystemUi on the owning controller when posted, with a delay, to the main-thread
 * handler.
 */
package valrarix.kaleidoscope_free;

class HideUiRunnable implements Runnable {
    final JellyBeanUiVisibilityController owner;

    HideUiRunnable(JellyBeanUiVisibilityController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hideSystemUi();
    }
}
