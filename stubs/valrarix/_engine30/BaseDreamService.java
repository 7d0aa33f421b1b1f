// Stands in for the maker's engine (valrarix._engine30), which can't be had: a daydream that shows the
// renderer full screen while it is attached.
package valrarix._engine30;

import android.service.dreams.DreamService;

public abstract class BaseDreamService extends DreamService {
    private BaseRenderer renderer;
    private EngineGLView view;

    protected abstract BaseRenderer newRenderer();

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(getApplicationContext());
        renderer = newRenderer();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setFullscreen(true);
        view = new EngineGLView(this, renderer);
        view.init();
        setContentView(view);
        view.resume();
    }

    @Override
    public void onDetachedFromWindow() {
        view.pause();
        view.destroy();
        super.onDetachedFromWindow();
    }
}
