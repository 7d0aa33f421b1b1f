// Stands in for the maker's engine (valrarix._engine30), which can't be had: a plain View in place of
// a GL surface. The renderer's surface is this view's size; nothing is drawn on it.
package valrarix._engine30;

import android.content.Context;
import android.view.View;

public class EngineGLView extends View {
    private final BaseRenderer renderer;
    private DimensionsListener sizeListener;
    private boolean ready;

    public EngineGLView(Context context, BaseRenderer renderer) {
        super(context);
        this.renderer = renderer;
    }

    public void setSizeListener(DimensionsListener listener) {
        sizeListener = listener;
    }

    // Readies the view, so that its surface is made once it is attached.
    public void init() {
        ready = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ready && !renderer.isSurfaceCreated()) {
            renderer.surfaceCreated();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        renderer.surfaceChanged(width, height);
        if (sizeListener != null) {
            sizeListener.forwardDimensions(width, height);
        }
    }

    public void resume() {
        renderer.startFrames();
    }

    public void pause() {
        renderer.stopFrames();
        renderer.onPause();
    }

    public void destroy() {
        if (renderer.isSurfaceCreated()) {
            renderer.destroy();
        }
    }
}
