// Stands in for the maker's engine (valrarix._engine30), which can't be had: a live wallpaper service
// whose engines all draw the one renderer it makes.
package valrarix._engine30;

import android.service.wallpaper.WallpaperService;

public abstract class BaseWallpaperService extends WallpaperService {
    public BaseRenderer renderer;
    // How many of its engines are shown.
    int shownEngines;

    protected abstract BaseRenderer newRenderer();

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(getApplicationContext());
        renderer = newRenderer();
    }

    @Override
    public void onDestroy() {
        if (renderer.isSurfaceCreated()) {
            renderer.destroy();
        }
        super.onDestroy();
    }
}
