/*
 * Exercises the app's background entry points under Robolectric: WallpaperService and its engines,
 * the broadcast remote served by CameraActionReceiver, and DreamService. Engines are attached
 * through the Start helpers, and drawing is measured through GL20.gl.drawCount across frames
 * borrowed from PrismActivityTest. Remote requests are broadcasts named ACTION plus a suffix, and
 * replies are read back from the JSON extra of the SEND_STATE broadcast. The tests also check that
 * hiding or detaching stops drawing and, where checked, that teardown unregisters the receiver.
 */
package valrarix.kaleidoscope_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valrarix.kaleidoscope_free.PrismActivityTest.frames;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperEngine;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import valrarix._engine30.EngineGLView;
import valrarix._engine30.GL20;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The prefix of every remote action; a suffix names the request, as in ACTION +
     * "REQUEST_STATE".
     */
    private static final String ACTION = "valrarix.kaleidoscope.HardwareCameraState.ACTION_";
    private final Application app = RuntimeEnvironment.getApplication();

    private static float sceneOffsetY(KaleidoscopeWallpaper renderer) {
        // The y component of the scroll shader's offset in slot 32, the same array that
        // PrismActivityTest reads.
        return ((float[]) renderer.renderer.shaders.get("scroll").slots.get(32))[1];
    }

    private static void drag(IWallpaperEngine wrapper, int action, float x, float y) throws Exception {
        // Delivers the event straight to the engine through its IWallpaperEngine interface, then
        // runs what it posted.
        wrapper.dispatchPointer(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean hasCameraReceiver() {
        // True while any registered receiver is a CameraActionReceiver.
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof CameraActionReceiver);
    }

    private void request(String action) {
        // Broadcasts ACTION plus the suffix and gives the receiver 20 ms of looper time to handle
        // it.
        app.sendBroadcast(new Intent(ACTION + action));
        frames(20);
    }

    private JSONObject lastState() throws Exception {
        // Scans sent broadcasts newest first so the latest state reply wins; gives null when none
        // was sent since the last clear.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ((ACTION + "SEND_STATE").equals(sent.get(i).getAction())) {
                return new JSONObject(sent.get(i).getStringExtra("hardwarecamerastatedata"));
            }
        }
        return null;
    }

    @Test
    public void wallpaperEnginesDrawTheOneRenderer() throws Exception {
        // A vertical speed of 0 means the only vertical movement measured below comes from drags.
        app.getSharedPreferences("WallpaperPrefs", 0).edit().putString("pref_scene_vspeed", "0").commit();
        ServiceController<WallpaperService> controller = Robolectric.buildService(WallpaperService.class).create();
        WallpaperService service = controller.get();
        // The service owns one renderer, and every engine draws through it.
        KaleidoscopeWallpaper renderer = (KaleidoscopeWallpaper) service.renderer;
        // The receiver is registered when the service is created, before any engine exists.
        assertTrue(hasCameraReceiver());

        // The second engine, attached with true as the preview, is the only one that shows the
        // drag hint toast.
        IWallpaperEngine wrapper = Start.attachEngine(service, false);
        assertEquals(0, ShadowToast.shownToastCount());
        Start.attachEngine(service, true);
        assertEquals("Drag a finger up or down to move the picture", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        WallpaperService.Engine engine = Start.engine(wrapper);
        engine.onVisibilityChanged(true);
        int drawn = GL20.gl.drawCount;
        frames(500);
        assertTrue(GL20.gl.drawCount - drawn > 20);
        assertEquals("colorwheel", renderer.renderer.textures.bound);

        // A vertical drag moves the scene by its share of the height.
        float y = sceneOffsetY(renderer);
        // A drag of one fifth of the surface height should move the offset by 0.2.
        float step = renderer.getSurfaceHeight() / 5.0f;
        drag(wrapper, MotionEvent.ACTION_DOWN, 100, 100);
        drag(wrapper, MotionEvent.ACTION_MOVE, 100, 100 + step);
        frames(16);
        assertEquals(0.2f, sceneOffsetY(renderer) - y, 0.001f);
        // Moving sideways by a tenth of the width at the same time halves it.
        y = sceneOffsetY(renderer);
        // This move adds another fifth down plus a tenth of the width sideways, and the measured
        // 0.1 is half of a straight drag's 0.2.
        drag(wrapper, MotionEvent.ACTION_MOVE, 100 + renderer.getSurfaceWidth() / 10.0f, 100 + 2 * step);
        frames(16);
        assertEquals(0.1f, sceneOffsetY(renderer) - y, 0.001f);

        // Scrolling the home screen to three quarters turns it by 0.75 of 45 degrees, times 5/3.
        engine.onOffsetsChanged(0.75f, 0.0f, 0.25f, 0.0f, 0, 0);
        // 0.75 * 45 * 5/3 = 56.25 degrees, negative like the activity's turn; 2 s lets it settle.
        frames(2000);
        assertEquals(-56.25, PrismActivityTest.turn(renderer), 0.1);

        // Hiding the engine stops all drawing.
        engine.onVisibilityChanged(false);
        frames(20);
        drawn = GL20.gl.drawCount;
        frames(500);
        assertEquals(drawn, GL20.gl.drawCount);

        // Destroying the service must unregister the receiver and the renderer's preference
        // listener; the listener map is read by reflection from the SharedPreferences object.
        controller.destroy();
        assertFalse(hasCameraReceiver());
        Map<?, ?> listeners = ReflectionHelpers.getField(app.getSharedPreferences("WallpaperPrefs", 0), "mListeners");
        assertFalse(listeners.containsKey(renderer));
    }

    @Test
    public void homeWallpaperKeepsDrawingAfterAPreviewCloses() throws Exception {
        WallpaperService service = Robolectric.setupService(WallpaperService.class);
        WallpaperService.Engine home = Start.engine(Start.attachEngine(service, false));
        home.onVisibilityChanged(true);
        IWallpaperEngine preview = Start.attachEngine(service, true);
        Start.engine(preview).onVisibilityChanged(true);
        // The home engine goes hidden and visible again while the preview is up, then the preview
        // hides and is destroyed, and home must still draw afterwards.
        home.onVisibilityChanged(false);
        frames(100);
        home.onVisibilityChanged(true);
        Start.engine(preview).onVisibilityChanged(false);
        preview.destroy();
        frames(20);
        int drawn = GL20.gl.drawCount;
        frames(500);
        assertTrue(GL20.gl.drawCount - drawn > 20);
    }

    /**
     * A created service with one visible home engine and 100 ms of frames already drawn.
     */
    private WallpaperService runningWallpaper() throws Exception {
        WallpaperService service = Robolectric.setupService(WallpaperService.class);
        Start.engine(Start.attachEngine(service, false)).onVisibilityChanged(true);
        frames(100);
        return service;
    }

    @Test
    public void broadcastRemoteAnswersStateAndSavesScreenshots() throws Exception {
        WallpaperService service = runningWallpaper();
        // Only senders with the app's signature permission reach the remote.
        String permission = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof CameraActionReceiver).findFirst().get().broadcastPermission;
        // The permission that guards the receiver must have signature protection.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permission, 0).getProtection());
        // Cleared so that lastState can only find the reply to this request.
        shadowOf(app).clearBroadcastIntents();
        request("REQUEST_STATE");
        JSONObject state = lastState();
        // Robolectric offers no camera: the count is 0 and the camera is not allowed.
        assertEquals(0, state.getInt("cameracount"));
        assertFalse(state.getBoolean("cameraallowed"));

        // Without storage the save fails: the "sharing" toast, then no chooser.
        request("REQUEST_SHARE");
        ScreenshotFragment saves = ReflectionHelpers.getField(service, "screenshotFragment");
        // Done once the single toast has shown and the save thread has ended.
        PrismActivityTest.await(() -> ShadowToast.shownToastCount() == 1 && !saves.isSaveInProgress());
        frames(20);
        // Still exactly one toast after the posted work runs, so no success toast followed.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        PrismActivityTest.mountStorage();
        request("REQUEST_SCREENSHOT");
        PrismActivityTest.await(() -> ShadowToast.showedToast("Saved Kaleidoscope 1"));
        // Three toasts by now: the failed share's, the "Saving screenshot…" one and the success.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Saving screenshot…"));
        assertTrue(new File(PrismActivityTest.folder(), "kaleidoscope_1.png").isFile());

        request("REQUEST_SHARE");
        PrismActivityTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // FLAG_ACTIVITY_NEW_TASK is set because a service, not an activity, starts the chooser.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share saves a new file, number 2 after the earlier screenshot.
        assertEquals(Uri.fromFile(new File(PrismActivityTest.folder(), "kaleidoscope_2.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cameraAndUnknownActionsDoNothingWithoutACamera() throws Exception {
        runningWallpaper();
        // Toasts are reset so only those from these requests count.
        ShadowToast.reset();
        shadowOf(app).clearBroadcastIntents();
        request("REQUEST_CAMERA_ON");
        request("REQUEST_NOTHING");
        frames(500);
        assertEquals(0, ShadowToast.shownToastCount());
        // No state reply either, so camera-on without a camera sends nothing.
        assertNull(lastState());
        assertNull(shadowOf(app).getNextStartedActivity());
        // pref_camera was never written.
        assertFalse(app.getSharedPreferences("WallpaperPrefs", 0).contains("pref_camera"));
    }

    @Test
    public void daydreamShowsTheKaleidoscopeWhileAttached() throws Exception {
        DreamService dream = Robolectric.setupService(DreamService.class);
        Start.attachDream(dream);
        // Once attached, the dream is fullscreen with an EngineGLView as the first child of its
        // content.
        assertTrue(dream.isFullscreen());
        assertTrue(((ViewGroup) dream.findViewById(android.R.id.content)).getChildAt(0) instanceof EngineGLView);
        int drawn = GL20.gl.drawCount;
        frames(500);
        assertTrue(GL20.gl.drawCount - drawn > 20);
        shadowOf(app).clearBroadcastIntents();
        // The dream answers remote state requests too.
        request("REQUEST_STATE");
        assertEquals(0, lastState().getInt("cameracount"));

        // Detaching stops drawing and unregisters the remote's receiver.
        dream.onDetachedFromWindow();
        frames(20);
        drawn = GL20.gl.drawCount;
        frames(500);
        assertEquals(drawn, GL20.gl.drawCount);
        assertFalse(hasCameraReceiver());
    }
}
