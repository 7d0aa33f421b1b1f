/*
 * Renders a kaleidoscope scene in two passes per frame. drawScene paints a scrolling texture, a
 * cached image or a camera preview into a 512x512 render target. drawKaleidoscope then draws a
 * FacetMesh sampling that target under a projection turned by the eased zoom.
 * onSharedPreferenceChanged sets the speeds, counts and scene that onDrawFrame reads. Touch,
 * screenshot and share calls only set fields, which onDrawFrame applies in a fixed order after
 * onSurfaceCreated has made the target and shaders.
 */
package valrarix.kaleidoscope_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.text.TextUtils;

import valrarix._engine30.BaseScene;
import valrarix._engine30.FrameTimer;
import valrarix._engine30.GL20;
import valrarix._engine30.HardwareCamera;
import valrarix._engine30.Matrix4;
import valrarix._engine30.Mesh;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.RenderTarget;
import valrarix._engine30.Rotation;
import valrarix._engine30.ShaderProgram;
import valrarix._engine30.SurfaceConfig;
import valrarix._engine30.Vector3;

import java.util.Calendar;
import java.util.Locale;

public final class KaleidoscopeWallpaper extends BaseScene implements SharedPreferences.OnSharedPreferenceChangeListener, CameraControls {
    /**
     * True when this instance registered the camera-state receiver and must unregister it in
     * destroy. It is also passed negated to dispatchChanges.
     */
    private final boolean ownsRegistration;
    private final HardwareCamera camera;
    private RenderTarget renderTarget;
    private FacetMesh facetMesh;
    private ShaderProgram shaderProgram;
    private String sceneName;
    /**
     * Starts at 0, so random mode picks again on the first onUpdate outside hour 0.
     */
    private int lastHour;
    private final HardwareCameraState cameraState;
    private final Matrix4 sceneMatrix;
    /**
     * Each axis of this scroll position wraps into (-4, 4) in drawScene. onDrag adds vertical
     * movement to it.
     */
    private Vector3 offset;
    private float horizontalSpeed;
    private float verticalSpeed;
    private float verticalDrag;
    private float intensity;
    /**
     * Mean of the last five frame times, used for scrolling and zoom easing.
     */
    private float smoothedFrameDelta;
    private final float[] frameDeltas;
    /**
     * Measures from 0 to 1 how horizontal recent drags were. It damps vertical dragging and decays
     * by 5% per frame.
     */
    private float dragAmount;
    private int ringCount;
    private int facetCount;
    private boolean screenshotRequested;
    private boolean shareRequested;
    private BitmapListener listener;
    /**
     * When set, onDrawFrame unloads all textures before drawing and then clears the flag.
     */
    private boolean sceneChanged;
    private String randomSceneName;
    private boolean randomMode;
    /**
     * Eases toward zoomTarget, which scrolls move without bounds.
     */
    private float zoomCurrent;
    private float zoomTarget;
    private final Matrix4 projectionMatrix;
    private final Rotation zoomRotation;
    private final FrameTimer frameTimer;
    private float cameraAngle;
    private float cameraSpeed;
    private boolean hardwareCameraEnabled;
    private final String[] scenes;
    /**
     * Image used as the scene when the camera is enabled but shows no preview. An empty string
     * means none.
     */
    private String cachedImagePath;

    public KaleidoscopeWallpaper(Context context) {
        this(context, false);
    }

    /**
     * With inActivity false, this instance registers the HardwareCameraState receiver itself and
     * unregisters it in destroy; otherwise it leaves that registration alone.
     */
    public KaleidoscopeWallpaper(Context context, boolean inActivity) {
        super(context);
        lastHour = 0;
        zoomCurrent = 0.5f;
        zoomTarget = zoomCurrent;
        sceneMatrix = new Matrix4(0);
        projectionMatrix = new Matrix4(0);
        zoomRotation = new Rotation();
        facetMesh = new FacetMesh();
        offset = new Vector3();
        // True at start, so the first frame unloads and reloads textures.
        sceneChanged = true;
        randomMode = false;
        hardwareCameraEnabled = false;
        cachedImagePath = "";
        scenes = new String[]{
                "colorwheel", "lights", "hearts1", "paint", "icicle",
                "camo_jungle", "mercury", "rainbowline", "neonlines",
                "neuron", "thorns", "partylights", "pencil", "purpleenergy",
                "bands", "streaks", "storm", "tiedyed_tree", "squares",
                "crayon", "whitedwarf"
        };
        frameTimer = new FrameTimer();
        frameDeltas = new float[5];
        cameraState = new HardwareCameraState();
        screenshotRequested = false;
        shareRequested = false;
        listener = null;
        camera = null;
        if (!inActivity) {
            ownsRegistration = true;
            HardwareCameraState.registerStateReceiver(service, this);
        } else {
            ownsRegistration = false;
        }
        SharedPreferences prefs = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // The empty key marks an initial load, so every camera-related setting is read too. This
        // call must follow the field set-up above, because the handler uses scenes, cameraState and
        // cachedImagePath.
        onSharedPreferenceChanged(prefs, "");
        // Seeded with 1/60 s so the first averages are not pulled toward zero.
        for (int i = 0; i < frameDeltas.length; i++) {
            frameDeltas[i] = 0.016666668f;
        }
        projectionMatrix.setIdentity();
        sceneMatrix.setIdentity();
    }

    /**
     * Takes effect through sceneChanged, which makes the next frame unload the old textures.
     */
    private void pickRandomScene() {
        int index = RandomUtil.range(0, scenes.length);
        randomSceneName = scenes[index];
        sceneChanged = true;
    }

    /**
     * Picks the source in this order: camera preview, then cached image, then the named scene
     * texture. The first two need a camera and the hardware-camera preference, and random mode
     * skips both. Must run before drawKaleidoscope, which samples renderTarget.
     */
    private void drawScene() {
        renderer.setRenderTarget(renderTarget, 0, true);
        renderer.resetTransform();
        renderer.applyMatrix(sceneMatrix);
        boolean useCamera = false;
        final boolean canUseHardware = camera != null && hardwareCameraEnabled;
        if (canUseHardware && !randomMode && camera.isPreviewAvailable()) {
            useCamera = true;
        }
        final ShaderProgram scenePs;
        boolean scrollImage = canUseHardware && !randomMode && !useCamera && !TextUtils.isEmpty(cachedImagePath);
        if (useCamera) {
            scenePs = renderer.shaders.get("camera");
            renderer.useShader(scenePs);
            camera.bindShader(scenePs);
        } else if (scrollImage) {
            scenePs = renderer.shaders.get("scroll");
            renderer.useShader(scenePs);
            scenePs.setSampler(15, 0);
            renderer.textures.bind(cachedImagePath);
        } else {
            scenePs = renderer.shaders.get("scroll");
            renderer.useShader(scenePs);
            scenePs.setSampler(15, 0);
            String activeScene = randomMode ? randomSceneName : sceneName;
            renderer.textures.bind(activeScene);
        }
        // Camera frames are not scrolled. Java's % keeps the sign, so each axis stays within (-4,
        // 4). Example: a speed of 0.2 takes x past -4 after 20 seconds, and it wraps to about 0.
        if (!useCamera) {
            offset.x -= smoothedFrameDelta * horizontalSpeed;
            offset.x = offset.x % 4.0f;
            offset.y += smoothedFrameDelta * verticalSpeed;
            offset.y = offset.y % 4.0f;
            scenePs.setVectorUniform(32, offset);
        }
        // Intensity is set for every source, camera included.
        scenePs.setFloatUniform(31, intensity);
        Mesh drawable = renderer.meshes.get("plane_rendertarget");
        renderer.drawMesh(drawable);
    }

    /**
     * Draws to the screen (null target) with the simple shader, sampling the texture drawScene
     * rendered this frame.
     */
    private void drawKaleidoscope() {
        renderer.setRenderTarget(null, 0, true);
        renderer.useShader(this.shaderProgram);
        renderer.resetTransform();

        // Exponential easing: each frame closes delta*cameraSpeed of the remaining gap. Example:
        // cameraSpeed 5 and a 1/60 s frame close about 8% of the gap.
        zoomCurrent += smoothedFrameDelta * cameraSpeed * (zoomTarget - zoomCurrent);

        // Portrait multiplies cameraAngle by 5/3. Example: zoomCurrent 0.5 and cameraAngle 30 give
        // 15 in landscape and 25 in portrait.
        float rotation = zoomCurrent * (isLandscape() ? cameraAngle : cameraAngle * 1.6666666f);
        zoomRotation.reset();
        zoomRotation.setAxisAngle(-rotation, 0.0f, 0.0f, 1.0f);
        projectionMatrix.applyRotation(zoomRotation);
        renderer.resetTransform();
        renderer.applyMatrix(projectionMatrix);
        renderer.commitTransform();

        shaderProgram.setSampler(15, 0);
        renderTarget.bindTexture();
        facetMesh.draw(renderer);
    }

    /**
     * Adds the new delta to the four newest stored ones, shifts the window and stores the new
     * delta last. Example: window [a,b,c,d,e] and new n give (b+c+d+e+n)/5 and window [b,c,d,e,n].
     */
    private void updateFrameTime() {
        frameTimer.tick();
        smoothedFrameDelta = frameTimer.delta;
        int i = 1;
        while (i < 5) {
            smoothedFrameDelta += frameDeltas[i];
            frameDeltas[i - 1] = frameDeltas[i];
            i++;
        }
        frameDeltas[4] = frameTimer.delta;
        smoothedFrameDelta /= 5.0f;
    }

    /**
     * Both flags are cleared before the callback, so a request made inside the callback waits for
     * the next frame. If both flags were set, a single callback runs with share true.
     */
    private void dispatchPending() {
        if (screenshotRequested || shareRequested) {
            boolean share = shareRequested;
            screenshotRequested = false;
            shareRequested = false;
            // Read once, so the null check and the call use the same listener.
            BitmapListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onBitmapReady(getScreenshot(), share);
            }
        }
    }

    /**
     * Frees GL objects first. It unregisters the camera receiver only if this instance registered
     * it, then removes the preference listener from the same WallpaperPrefs file it was added to.
     */
    @Override
    public void destroy() {
        renderTarget.release();
        facetMesh.releaseBuffers(renderer);
        if (ownsRegistration) {
            HardwareCameraState.unregisterStateReceiver(service, this);
        }
        if (camera != null) {
            camera.release();
        }
        service.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.destroy();
    }

    public void setListener(BitmapListener listener) {
        this.listener = listener;
    }

    public void addStateListener(StateListener stateListener) {
        cameraState.addListener(stateListener);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (camera != null && visible) {
            camera.stopPreview();
        }
    }

    /**
     * Broadcasts the current cameraState from the service context.
     */
    @Override
    public void requestState() {
        HardwareCameraState.broadcastState(service, cameraState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.pause();
        }
    }

    public void removeStateListener(StateListener stateListener) {
        cameraState.removeListener(stateListener);
    }

    public void setCameraPosition(float value) {
        if (camera != null && hardwareCameraEnabled) {
            camera.setPosition(value);
        }
    }

    @Override
    public void zoomIn() {
        if (camera != null && hardwareCameraEnabled) {
            camera.zoomIn();
        }
    }

    /**
     * Resumes the camera paused in onPause. In random mode a new scene is picked whenever the hour
     * of day differs from the last pick.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();
        if (camera != null) {
            camera.resume();
        }
        if (randomMode) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour != lastHour) {
                pickRandomScene();
                lastHour = hour;
            }
        }
    }

    public void setCameraScale(float value) {
        if (camera != null && hardwareCameraEnabled) {
            camera.setScale(value);
        }
    }

    @Override
    public void zoomOut() {
        if (camera != null && hardwareCameraEnabled) {
            camera.zoomOut();
        }
    }

    /**
     * The simple shader is kept for drawKaleidoscope. drawScene looks up scroll and camera by
     * name; camera is built from the same fragment shader plus the CAMERA define.
     */
    @Override
    public void onSurfaceCreated() {
        super.onSurfaceCreated();
        GL20.gl.glClearColor(0.5F, 0.0F, 0.5F, 1.0F);
        // Offscreen target for drawScene, fixed at 512x512 whatever the screen size.
        renderTarget = new RenderTarget(512, 512, GLES20.GL_TEXTURE_2D, GLES20.GL_RGBA);
        shaderProgram = renderer.shaders.create("simple", "simple_vs", "simple_ps");
        renderer.shaders.create("scroll", "scroll_vs", "scene_ps");
        renderer.shaders.createWithDefines("camera", "hardwarecamera_vs", "scene_ps", "#define CAMERA");
    }

    /**
     * Moves the zoom target without any clamp. drawKaleidoscope eases toward it, which also drives
     * the rotation.
     */
    @Override
    public void onScroll(float deltaX, float deltaY) {
        zoomTarget += deltaX;
        super.applyScroll(deltaX, deltaY);
    }

    /**
     * Requires a camera, the hardware-camera preference and more than one camera. It commits the
     * next index, so the listener sees the pref_camera key and selects that camera. Example: with
     * 3 cameras, current 2 writes "0", and an unparseable value writes "1". Locale.US keeps the
     * digits parseable.
     */
    @Override
    public void cycleCamera() {
        if (camera == null || !hardwareCameraEnabled || cameraState.getCameraCount() <= 1) {
            return;
        }
        SharedPreferences prefs = service.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
        int current;
        try {
            current = Integer.parseInt(prefs.getString("pref_camera", "0"));
        } catch (Exception e) {
            current = 0;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_camera", String.format(Locale.US, "%d", (current + 1) % cameraState.getCameraCount()));
        editor.commit();
    }

    /**
     * Deltas become fractions of the surface size. dragAmount becomes the mean of its old value
     * and the horizontal fraction divided by 0.05, capped at 1. The vertical move is scaled by 1 -
     * dragAmount. Example: dragAmount 0 and a move of 2.5% of the width give 0.25, keeping 75% of
     * the vertical move.
     */
    public void onDrag(float deltaX, float deltaY) {
        deltaX /= getSurfaceWidth();
        deltaY /= getSurfaceHeight();
        dragAmount = (dragAmount + Math.min(Math.abs(deltaX) / 0.05f, 1.0f)) / 2.0f;
        deltaY *= verticalDrag;
        deltaY *= 1.0f - dragAmount;
        offset.add(0.0f, deltaY, 0.0f);
    }

    @Override
    public void cameraOn() {
        if (camera != null && hardwareCameraEnabled) {
            camera.startPreview();
        }
    }

    @Override
    public void cameraOff() {
        if (camera != null && hardwareCameraEnabled) {
            camera.stopPreview();
        }
    }

    /**
     * Order matters: textures are reset before any bind, camera state is polled before dispatch,
     * and the mesh is rebuilt before drawing. drawScene fills the target before drawKaleidoscope
     * samples it, and pending screenshots are handled after both passes.
     */
    @Override
    public void onDrawFrame() {
        dragAmount *= 0.95f;
        if (sceneChanged) {
            // Only the cached image is loaded here. drawScene binds scene textures by name.
            renderer.textures.unloadAll();
            if (hardwareCameraEnabled && !TextUtils.isEmpty(cachedImagePath)) {
                renderer.textures.load(cachedImagePath, false, false);
            }
            sceneChanged = false;
        }
        updateFrameTime();
        if (camera != null) {
            camera.update();
            cameraState.setPreviewAvailable(camera.isPreviewAvailable());
            cameraState.setCanZoom(camera.canZoom());
        }
        cameraState.dispatchChanges(service, !ownsRegistration);
        // Called every frame with size 2. It returns at once unless facetCount or ringCount
        // changed.
        facetMesh.rebuild(renderer, 2.0f, facetCount, ringCount);
        drawScene();
        drawKaleidoscope();
        dispatchPending();
    }

    @Override
    public void takePhoto() {
        if (camera != null && hardwareCameraEnabled) {
            camera.takePhoto();
        }
    }

    /**
     * Only sets a flag. dispatchPending handles it at the end of the next onDrawFrame.
     */
    @Override
    public void takeScreenshot() {
        screenshotRequested = true;
    }

    @Override
    public void shareScreenshot() {
        shareRequested = true;
    }

    /**
     * Rereads every non-camera setting on each change, whatever the key. Camera settings are read
     * only when a camera exists, and only on initial load (empty key) or when their own key
     * changed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Resources resources = service.getResources();
        boolean initialLoad = TextUtils.isEmpty(key);
        ringCount = Integer.parseInt(prefs.getString("pref_rings", resources.getString(R.string.pref_rings_def)));
        // Doubling keeps facetCount even, as FacetMesh.rebuild requires. Example: a stored 4 gives
        // 8 facets.
        facetCount = Integer.parseInt(prefs.getString("pref_facets", resources.getString(R.string.pref_facets_def))) * 2;

        boolean useRandom = prefs.getBoolean("pref_scene_userandom", false);
        // While random is on, any preference change picks a new scene.
        if (useRandom) {
            randomMode = true;
            pickRandomScene();
        } else {
            randomMode = false;
            String scene = prefs.getString("pref_scene", resources.getString(R.string.pref_scene_def));
            if (prefs.getBoolean("pref_scene_usecustom", false)) {
                scene = prefs.getString("pref_scene_custom", scene);
                // Saving the custom key forces a texture reload even when the name is unchanged.
                sceneChanged = sceneChanged || key.equals("pref_scene_custom");
            }
            // Null only on the constructor's call, when sceneChanged is already true.
            if (sceneName != null) {
                sceneChanged = sceneChanged || !sceneName.equals(scene);
            }
            sceneName = scene;
        }
        float speed = Float.parseFloat(prefs.getString("pref_scene_hspeed", resources.getString(R.string.pref_scene_hspeed_def)));
        // Values are in tenths. Example: 10 gives a scroll speed of 0.2, drag and intensity of 1.0
        // and a cameraSpeed of 5.
        horizontalSpeed = (speed / 10.0f) * 0.2f;
        speed = Float.parseFloat(prefs.getString("pref_scene_vspeed", resources.getString(R.string.pref_scene_vspeed_def)));
        verticalSpeed = (speed / 10.0f) * 0.2f;
        speed = Float.parseFloat(prefs.getString("pref_scene_vdrag", resources.getString(R.string.pref_scene_vdrag_def)));
        verticalDrag = speed / 10.0f;
        speed = Float.parseFloat(prefs.getString("pref_scene_intensity", resources.getString(R.string.pref_scene_intensity_def)));
        intensity = speed / 10.0f;
        cameraAngle = Float.parseFloat(prefs.getString("pref_camera_angle", resources.getString(R.string.pref_camera_angle_def)));
        speed = Float.parseFloat(prefs.getString("pref_camera_speed", resources.getString(R.string.pref_camera_speed_def)));
        cameraSpeed = (speed / 10.0f) * 5.0f;

        if (camera != null) {
            if (initialLoad || TextUtils.equals(key, "pref_camera")) {
                int index;
                try {
                    index = Integer.parseInt(prefs.getString("pref_camera", "0"));
                } catch (Exception e) {
                    index = 0;
                }
                camera.selectCamera(index);
            }
            if (initialLoad || TextUtils.equals(key, "pref_scene_usehardwarecamera")) {
                boolean wasEnabled = hardwareCameraEnabled;
                hardwareCameraEnabled = prefs.getBoolean("pref_scene_usehardwarecamera", false);
                cameraState.setCameraAllowed(hardwareCameraEnabled);
                // Toggling the camera either way marks the scene changed, so the next frame
                // reloads textures, including the cached image.
                if (!hardwareCameraEnabled) {
                    camera.stopPreview();
                }
                if (wasEnabled != hardwareCameraEnabled) {
                    sceneChanged = true;
                }
            }
            if (initialLoad || TextUtils.equals(key, "pref_cached_image")) {
                String oldPath = cachedImagePath;
                cachedImagePath = prefs.getString("pref_cached_image", "");
                // A new path matters only while the camera is enabled, the only case in which
                // drawScene uses it.
                if (!TextUtils.equals(oldPath, cachedImagePath) && hardwareCameraEnabled) {
                    sceneChanged = true;
                }
            }
        }
    }

    /**
     * Landscape keeps y at ±1 and widens x to ±getAspectRatio(). Portrait keeps x at ±1 and sets y
     * to ±1/getAspectRatio().
     */
    @Override
    protected void updateProjection() {
        super.updateProjection();
        float irange = isLandscape() ? 1.0f : 1.0f / getAspectRatio();
        float xrange = isLandscape() ? 1.0f * getAspectRatio() : 1.0f;
        projectionMatrix.setOrtho(-xrange, xrange, -irange, irange, -1.0f, 1.0f);
        if (camera != null) {
            camera.setLandscape(isLandscape());
        }
    }

    @Override
    protected SurfaceConfig createConfig() {
        return new SurfaceConfig(false);
    }

    public boolean hasCamera() {
        return camera != null;
    }

    public HardwareCameraState getCameraState() {
        return cameraState;
    }
}
