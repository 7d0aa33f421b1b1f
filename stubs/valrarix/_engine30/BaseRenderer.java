// Stands in for the maker's engine (valrarix._engine30), which can't be had: what the views and
// services drive. Frames run on the main looper, about every 16 ms while running; no EGL is made.
package valrarix._engine30;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class BaseRenderer implements Runnable {
    // The renderer whose frame runs now, so that its FrameTimer knows when its frames last started;
    // cleared after the frame, so that it holds no renderer (and its Context) once that is gone.
    static BaseRenderer framing;
    protected final Context service;
    public final RenderContext renderer = new RenderContext();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean surfaceCreated;
    private boolean running;
    long framesStarted;
    private int surfaceWidth;
    private int surfaceHeight;
    // The page offset, each part from 0 to 1.
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    protected BaseRenderer(Context service) {
        this.service = service;
    }

    public void surfaceCreated() {
        // No EGL is made here, so what the scene asks of its surface is not kept.
        createConfig();
        surfaceCreated = true;
        onSurfaceCreated();
    }

    public void surfaceChanged(int width, int height) {
        if (width != surfaceWidth || height != surfaceHeight) {
            surfaceWidth = width;
            surfaceHeight = height;
            updateProjection();
        }
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    public void startFrames() {
        if (!running) {
            running = true;
            framesStarted = SystemClock.uptimeMillis();
            handler.post(this);
        }
    }

    public void stopFrames() {
        running = false;
        handler.removeCallbacks(this);
    }

    // One frame, then the next is posted.
    @Override
    public void run() {
        if (surfaceCreated) {
            framing = this;
            onUpdate();
            onDrawFrame();
            framing = null;
        }
        if (running) {
            handler.postDelayed(this, 16);
        }
    }

    public void onSurfaceCreated() {
    }

    protected void updateProjection() {
    }

    public void onUpdate() {
    }

    public abstract void onDrawFrame();

    public void onVisibilityChanged(boolean visible) {
    }

    public void onPause() {
    }

    public void destroy() {
        stopFrames();
        surfaceCreated = false;
    }

    protected abstract SurfaceConfig createConfig();

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public boolean isLandscape() {
        return surfaceWidth > surfaceHeight;
    }

    public float getAspectRatio() {
        return (float) surfaceWidth / surfaceHeight;
    }

    // Nothing is drawn here, so the surface holds only the clear colour.
    public Bitmap getScreenshot() {
        float[] c = GL20.gl.clearColor;
        Bitmap bitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.argb(c[3], c[0], c[1], c[2]));
        return bitmap;
    }

    public void setOffset(float x, float y) {
        float deltaX = x - offsetX;
        float deltaY = y - offsetY;
        offsetX = x;
        offsetY = y;
        onScroll(deltaX, deltaY);
    }

    public void addOffset(float stepX, float stepY) {
        setOffset(offsetX + stepX, offsetY + stepY);
    }

    public void onScroll(float deltaX, float deltaY) {
    }
}
