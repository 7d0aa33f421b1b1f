/*
 * Drives this app's three entry points under Robolectric the way the host would, one after another
 * in a single test: the activity is set up, shown and then paused and stopped; the wallpaper
 * service is bound, given a preview engine and made visible, then hidden; and the dream is given a
 * window and attached. After each one, show advances the main looper by one second and prints what
 * the renderer and the GL counters report. GL20.gl is static and shared by all three, so show
 * counts frames as a difference. The toast shadow is reset before each part, so each printed toast
 * belongs to that part.
 */
package valrarix.kaleidoscope_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import valrarix._engine30.BaseRenderer;
import valrarix._engine30.GL20;

/**
 * The start: does the host's part, as Android would, for the app, the live wallpaper and the
 * daydream, lets each run for a second and prints what it shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowToast.reset();
        // setup() takes the activity through create, start, resume and visible before its renderer
        // is read.
        ActivityController<PrismActivity> app = Robolectric.buildActivity(PrismActivity.class).setup();
        PrismActivity activity = app.get();
        show("App (PrismActivity)", activity.renderer);
        StringBuilder controls = new StringBuilder();
        ViewGroup bar = activity.findViewById(R.id.camera_controls);
        // Every touchable in the bar is cast to Button, so any other touchable view there would
        // throw ClassCastException.
        for (View view : bar.getTouchables()) {
            controls.append(" [").append(((Button) view).getText()).append(']');
        }
        System.out.println("  controls shown:" + controls);
        app.pause().stop();

        ShadowToast.reset();
        WallpaperService service = Robolectric.setupService(WallpaperService.class);
        // The engine is reached through the system's wrapper rather than built directly, so it
        // goes through the host's attach path.
        WallpaperService.Engine engine = engine(attachEngine(service, true));
        engine.onVisibilityChanged(true);
        show("Live wallpaper (preview engine)", service.renderer);
        engine.onVisibilityChanged(false);

        ShadowToast.reset();
        DreamService dream = Robolectric.setupService(DreamService.class);
        attachDream(dream);
        show("Daydream", ReflectionHelpers.getField(dream, "renderer"));
    }

    private static void show(String title, BaseRenderer renderer) {
        // The draw counter is never reset, so the frames drawn are taken as the count after the
        // idle minus this baseline.
        int frames = GL20.gl.drawCount;
        // The paused main looper runs every post that falls due in one second of looper time. A
        // renderer that posts its next frame 16 ms after each one draws about 1000 / 16 ≈ 62
        // frames here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println(title + ": surface " + renderer.getSurfaceWidth() + "x" + renderer.getSurfaceHeight()
                + ", frames drawn in a second: " + (GL20.gl.drawCount - frames)
                + ", scene texture: " + renderer.renderer.textures.bound
                + ", facet vertices: " + GL20.gl.lastDrawCount
                + ", toast: " + ShadowToast.getTextOfLatestToast());
    }

    // Binds the service and attaches an engine as the system does; returns the system's handle on it.
    static IWallpaperEngine attachEngine(WallpaperService service, boolean preview) throws Exception {
        // A one-element array lets the anonymous class write the engine into it, since a captured
        // local must be effectively final.
        IWallpaperEngine[] wrapper = new IWallpaperEngine[1];
        Object connection = new Object() {
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                wrapper[0] = engine;
            }
        };
        // The proxy sends each IWallpaperConnection call to the same-named method on connection,
        // and only attachEngine stores anything.
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE))).attach(
                ReflectionHelpers.createDelegatingProxy(IWallpaperConnection.class, connection), new Binder(),
                WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(),
                Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // This runs the work that attach posted to the main looper, so the callback that fills
        // wrapper[0] has run; without it the method may return null.
        shadowOf(Looper.getMainLooper()).idle();
        return wrapper[0];
    }

    static WallpaperService.Engine engine(IWallpaperEngine wrapper) {
        // mEngine is the private field the system's wrapper keeps its Engine in, so it is read by
        // reflection.
        return ReflectionHelpers.getField(wrapper, "mEngine");
    }

    // Gives the dream a window of a running activity, then attaches it.
    static void attachDream(DreamService dream) {
        // The dream needs a real window before onAttachedToWindow, so one is taken from a
        // throwaway activity that has been set up.
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        // onWindowCreated is not public API, so it is called by reflection with that window.
        ReflectionHelpers.callInstanceMethod(dream, "onWindowCreated", ClassParameter.from(Window.class, window));
        dream.onAttachedToWindow();
    }
}
