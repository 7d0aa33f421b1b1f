// Stands in for the maker's engine (valrarix._engine30), which can't be had: a wallpaper engine that
// hands its surface, visibility and page offsets to the service's renderer.
package valrarix._engine30;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class WallpaperEngine extends WallpaperService.Engine {
    private final BaseWallpaperService owner;
    private boolean shown;

    public WallpaperEngine(BaseWallpaperService owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        owner.renderer.surfaceCreated();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        owner.renderer.surfaceChanged(width, height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        show(false);
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        owner.renderer.onVisibilityChanged(visible);
        show(visible);
    }

    // All engines draw the one renderer, so its frames run while any of them is shown.
    private void show(boolean visible) {
        if (visible != shown) {
            shown = visible;
            owner.shownEngines += visible ? 1 : -1;
        }
        if (owner.shownEngines > 0) {
            owner.renderer.startFrames();
        } else {
            owner.renderer.stopFrames();
        }
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
        owner.renderer.setOffset(xOffset, yOffset);
    }
}
