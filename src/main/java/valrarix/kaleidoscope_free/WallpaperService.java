/*
 * Live wallpaper service that builds a KaleidoscopeWallpaper renderer and a KaleidoscopeEngine,
 * and saves screenshots without an activity. onCreate creates an unattached ScreenshotFragment as
 * the save worker and makes the service the listener of both the fragment and the renderer. A
 * main-looper handler carries the start and result notices back to the main thread. onDestroy
 * clears both listeners.
 */
package valrarix.kaleidoscope_free;

import android.graphics.Bitmap;
import android.os.Handler;

import valrarix._engine30.BaseRenderer;
import valrarix._engine30.BaseWallpaperService;

public final class WallpaperService extends BaseWallpaperService
    implements BitmapListener, ScreenshotListener {
    float lastTouchX;
    float lastTouchY;

    private ScreenshotFragment screenshotFragment;
    private Handler mainHandler;

    @Override
    protected BaseRenderer newRenderer() {
        return createRenderer();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, boolean share) {
        screenshotFragment.saveScreenshot(bitmap, share);
    }

    @Override
    public void onSaved(boolean success, boolean share, String fileName, String path) {
        if (success) {
            // Failed saves post nothing; only a success reaches ScreenshotResultTask.
            mainHandler.post(new ScreenshotResultTask(this, share, path, fileName));
        }
    }

    /**
     * Overridable factory used by newRenderer; passes the service itself as the context.
     */
    protected KaleidoscopeWallpaper createRenderer() { return new KaleidoscopeWallpaper(this); }

    @Override
    public void onStarted(boolean share) {
        mainHandler.post(new ScreenshotToast(this, share));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        screenshotFragment = new ScreenshotFragment();
        // Save callbacks come from the saver thread, so notices are posted through this
        // main-looper handler.
        mainHandler = new Handler(getMainLooper());
        screenshotFragment.setListener(this);
        ((KaleidoscopeWallpaper) renderer).setListener(this);
    }

    @Override
    public Engine onCreateEngine() {
        return new KaleidoscopeEngine(this, getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ((KaleidoscopeWallpaper) renderer).setListener(null);
        screenshotFragment.setListener(null);
    }
}
