/*
 * Runs the full-screen interactive kaleidoscope. onCreate builds a KaleidoscopeWallpaper renderer
 * and an EngineGLView, adds camera and screenshot buttons and a corner-touch overlay, and
 * subscribes to renderer camera state, screenshot results and the child-lock preference. onChanged
 * copies camera status into cameraState under the activity lock, and updateControls applies it to
 * the buttons on the UI thread. Screenshots pass from the renderer's bitmap callback to a retained
 * ScreenshotFragment, whose progress spinner is restored after recreation. Child lock swaps the
 * back and menu actions for a throttled toast.
 */
package valrarix.kaleidoscope_free;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import valrarix._engine30.AppContext;
import valrarix._engine30.EngineGLView;
import valrarix._engine30.TouchGestureDetector;
import valrarix._engine30.TouchGestureListener;

public class PrismActivity extends FragmentActivity
		implements
            SharedPreferences.OnSharedPreferenceChangeListener,
            TouchGestureListener,
            BitmapListener,
            ScreenshotListener,
            StateListener {
	/**
	 * Registered for screen on and off in onStart and unregistered in onStop, so it only receives
	 * broadcasts while the activity is started.
	 */
	private final ScreenReceiver screenReceiver = new ScreenReceiver(this);

	KaleidoscopeWallpaper renderer= null;

	private EngineGLView glView = null;
	private CornerTouchView touchOverlay = null;

	private ExitDialog exitDialog;
	private Dialog progressDialog = null;

	ScreenshotFragment screenshotFragment;

    UiVisibilityController uiController;

	/**
	 * Snapshot of childLockEnabled taken in onStop; checkChildLock compares against it to catch a
	 * lock turned on while the activity was stopped.
	 */
	private boolean childLockWasOn = false;
	boolean childLockEnabled = false;
	/**
	 * Elapsed-realtime time of the last child-lock toast; toasts are limited to one per 10000 ms
	 * counted from here.
	 */
	private long childLockStartTime = 0;

	boolean upsellShown = false;
	private float touchStartX;
	/**
	 * Horizontal drag position fed to the renderer, kept between 0 and 1 and starting in the
	 * middle.
	 */
	private float zoomLevel = 0.5f;

	/**
	 * Time of the last touch-down outside a gesture, used for the 250 ms double-tap check.
	 */
	private long lastTapTime = 0;

	final TouchGestureDetector gestureDetector = new TouchGestureDetector(this);

	private final HardwareCameraState cameraState = new HardwareCameraState();

	/**
	 * Flipped by a double tap; when true, updateControls hides the whole camera_controls panel.
	 */
	private boolean controlsHidden = false;

    /**
     * Non-cancelable spinner that blocks input until onSaved or onDestroy dismisses it; share
     * picks the message.
     */
    final void showProgressDialog(boolean share) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(share ?
                R.string.screenshot_sharing :
                R.string.screenshot_saving));

        progressDialog = dialog;
        progressDialog.show();
    }

	/**
	 * Resumes rendering, then asks for the child-lock toast if the lock was turned on since onStop
	 * or has timed out. showChildLockMessage still applies its own 10 s limit, so a lock just
	 * turned on shows no toast within 10 s of the last one.
	 */
	final void checkChildLock() {
		glView.resume();

		if ((childLockEnabled && !childLockWasOn) || isChildLockExpired()) {
			showChildLockMessage();
		}
	}

	/**
	 * Records the lock state and pauses rendering; paired with checkChildLock in onStart.
	 */
	final void saveChildLockState() {
		childLockWasOn = childLockEnabled;
		glView.pause();
	}

	final void updateControls() {
		final View toggleView = findViewById(R.id.camera_controls);
		final boolean available;
		final boolean preview;
		final int cameraCount;

		// onChanged overwrites cameraState under this same lock, so the three values are read as
		// one consistent snapshot.
		synchronized (this) {
			available = cameraState.isCameraAllowed();
			preview = cameraState.isPreviewAvailable();
			cameraCount = cameraState.getCameraCount();
		}

		if (!controlsHidden) {
			toggleView.setVisibility(View.VISIBLE);

			final View onOffContainer = findViewById(R.id.onoff_container);
			final View onButton = findViewById(R.id.on_button);
			final View offButton = findViewById(R.id.off_button);
			final View cycleCameraButton = findViewById(R.id.cycle_camera_button);
			final View takePhotoButton = findViewById(R.id.take_photo_button);

			// Without a camera, the camera buttons are GONE and take no space; with one, unused
			// buttons are INVISIBLE and keep their place. Example: allowed, previewing, two
			// cameras shows off, cycle and photo and hides on; allowed but not previewing shows
			// only on.
			if (renderer.hasCamera()) {
				onOffContainer.setVisibility(View.VISIBLE);
				onButton.setVisibility((preview || !available) ? View.INVISIBLE : View.VISIBLE);
				offButton.setVisibility((preview && available) ? View.VISIBLE : View.INVISIBLE);
				cycleCameraButton.setVisibility((preview && cameraCount > 1) ? View.VISIBLE : View.INVISIBLE);
				takePhotoButton.setVisibility((preview && available) ? View.VISIBLE : View.INVISIBLE);
			} else {
				onOffContainer.setVisibility(View.GONE);
				cycleCameraButton.setVisibility(View.GONE);
				takePhotoButton.setVisibility(View.GONE);
			}
		} else {
			toggleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the toast at most once per 10 s and restarts the window. After a toast at 0 s, a call
	 * at 4 s does nothing and a call at 11 s shows it again.
	 */
	final void showChildLockMessage() {
		if (isChildLockExpired()) {
			Toast.makeText(this, R.string.childlock_enabled, Toast.LENGTH_LONG).show();
			childLockStartTime = SystemClock.elapsedRealtime();
		}
	}

	private boolean isChildLockExpired() {
		// Always false while the lock is off, so no child-lock toast appears then.
		return childLockEnabled && (SystemClock.elapsedRealtime() - childLockStartTime) > 10000;
	}

    private void showExitDialog() {
        // Created lazily and reused; a request while it is already showing does nothing.
        if (exitDialog == null) {
            exitDialog = new ExitDialog(this, this);
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

	final void openUpsell() {
		launchUpsell();
	}

    final void launchUpsell() {
        upsellShown = true;

        final Intent intent = new Intent(AppContext.getContext(), UpsellActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPositionChanged(float value) {
        renderer.setCameraPosition(value);
    }

	@Override
	public void onBitmapReady(Bitmap bitmap, boolean share) {
		if (screenshotFragment != null) {
			screenshotFragment.saveScreenshot(bitmap, share);
		}
	}

	@Override
	public void onChanged(HardwareCameraState state) {
		// Called from the state's dispatchChanges, possibly off the UI thread, so the copy is made
		// under the activity lock and the button refresh is posted to the UI thread.
		synchronized (this) {
			cameraState.copyFrom(state);
		}

		runOnUiThread(new PrismRefreshRunnable(this));
	}

	@Override
	public synchronized void onSaved(boolean success, boolean share, String fileName, String path) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (success) {
			runOnUiThread(new ScreenshotResultRunnable(this, share, path, fileName));
		}
	}

	@Override
	public void onScaleChanged(float value) {
		renderer.setCameraScale(value);
	}
	
	@Override
	public void onStarted(boolean share) {
		// Moves the started-save handling to the UI thread.
		runOnUiThread(new PrismConditionalRunnable(this, share));						
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The menu key is consumed on both down and up, so nothing else sees it, but it acts only
		// on release, giving one action per press: the toast under child lock, the upsell screen
		// otherwise.
		final int keyCode = event.getKeyCode();
		final boolean handled;
		final boolean released = (KeyEvent.ACTION_UP == event.getAction());

		if (KeyEvent.KEYCODE_MENU == keyCode) {
			if (released) {
				if (childLockEnabled) {
					showChildLockMessage();
				} else {
					openUpsell();
				}
			}

			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		// Child lock replaces the exit dialog with the throttled toast.
		if (childLockEnabled) {
			showChildLockMessage();
		} else {
			showExitDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything reads AppContext, including the preference default and the upsell
		// intent.
		AppContext.setContext(getApplicationContext());
		super.onCreate(savedInstanceState);

		final FragmentManager fragmentManager = getSupportFragmentManager();

		// Fetch screenshot task from previous instantiation if available
		screenshotFragment = (ScreenshotFragment) fragmentManager.findFragmentByTag(ScreenshotFragment.class.toString());

		// Create new fragment if previous instance isn't available
		if (screenshotFragment == null) {
			screenshotFragment = new ScreenshotFragment();

			// Tagged with the class name, so the lookup above finds this same instance after
			// recreation.
			fragmentManager.beginTransaction().add(screenshotFragment, ScreenshotFragment.class.toString()).commit();
		}

		setContentView(R.layout.prism);

		// Configure a renderer and GL view
		renderer = new KaleidoscopeWallpaper(getApplicationContext(), true);
		// The listener and a copy of the renderer's camera state are set before updateControls, so
		// the first button layout matches the renderer.
		glView = new EngineGLView(getApplicationContext(), renderer);
		renderer.setListener(this);
		cameraState.copyFrom(renderer.getCameraState());
		glView.setSizeListener(new PrismEventForwarder(this));
		updateControls();

		// Later camera state changes arrive through onChanged.
		renderer.addStateListener(this);

        final FrameLayout frame = (FrameLayout) findViewById(R.id.prism_frame);
        frame.addView(glView);

		// Configure an overlay to handle the hot spots
        touchOverlay = new CornerTouchView(this, this);
        // Added after the GL view, so it sits on top and sees touches at the corners.
        frame.addView(touchOverlay);

		glView.init();

        // Only Jelly Bean and later get real system-UI hiding; older releases use the no-op base.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiController = new JellyBeanUiVisibilityController(this);
        } else {
            uiController = new UiVisibilityController(this);
        }

		{
			final View onButton = findViewById(R.id.on_button);
			final View offButton = findViewById(R.id.off_button);
			final View cycleCameraButton = findViewById(R.id.cycle_camera_button);
			final View takePhotoButton = findViewById(R.id.take_photo_button);
			final View screenshotButton = findViewById(R.id.screenshot_button);
			final View shareButton = findViewById(R.id.share_button);

			onButton.setOnClickListener(new CameraOnClickListener(this));
			offButton.setOnClickListener(new CameraOffClickListener(this));
			cycleCameraButton.setOnClickListener(new CycleCameraClickListener(this));
			takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));

			screenshotButton.setOnClickListener(new ScreenshotClickListener(this));
			shareButton.setOnClickListener(new ShareClickListener(this));
		}

		final SharedPreferences prefs = getSharedPreferences("WallpaperPrefs", MODE_PRIVATE);

		prefs.registerOnSharedPreferenceChangeListener(this);
		// A null key loads childLockEnabled once at start, using the same code that handles later
		// changes.
		onSharedPreferenceChanged(prefs, null);

		// If a save started by an earlier instance is still running, its spinner is shown again
		// with the matching message.
		synchronized (this) {
			if (screenshotFragment.isSaveInProgress()) {
                showProgressDialog(screenshotFragment.isShareInProgress());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Only a finishing activity detaches from renderer state and destroys the GL view. The
		// renderer listener is cleared in every case, so no bitmap callback reaches this instance
		// afterwards.
		if (isFinishing()) {
			renderer.removeStateListener(this);
			glView.destroy();
			glView = null;
		}

		renderer.setListener(null);

		super.onDestroy();

		// Dismisses a spinner that is still up so it doesn't outlive the window; locked like
		// onSaved.
		synchronized (this) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		// Re-read on every preference change whatever the key, falling back to the resource
		// default.
		childLockEnabled = preferences.getBoolean("pref_childlock", AppContext.getBoolean(R.bool.pref_childlock_def));
	}

	@Override
	protected void onStart() {
		super.onStart();

		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		// Resumes the GL view, matching the pause in onStop.
		checkChildLock();
	}

	@Override
	protected void onStop() {
		saveChildLockState();
		unregisterReceiver(screenReceiver);
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cases have no break. A down event also runs the move and up blocks, and a move also
		// reaches renderer.onTouch. On a down, touchStartX equals the current x, so the offset is
		// zero.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchStartX = event.getX();
			}

			case MotionEvent.ACTION_MOVE: {
				final float currentX = event.getX();
				// The offset is the drag as a fraction of the view width, divided by 3. On a 1080
				// px view, moving from x 600 to 276 gives 324 / 1080 / 3 = 0.1, which raises
				// zoomLevel from 0.5 to 0.6; dragging right lowers it.
				final float offsetX = (touchStartX - currentX) / glView.getWidth() / 3.0f;

				// Resetting the start point makes each move incremental.
				touchStartX = currentX;
				zoomLevel = Math.max(Math.min(zoomLevel + offsetX, 1.0f), 0.0f);

				renderer.addOffset(offsetX, 0.0f);
                renderer.setOffset(zoomLevel, 0.0f);

                renderer.addSecondaryOffset(offsetX, 0.0f);
                renderer.setSecondaryOffset(zoomLevel, 0.0f);
			}

			case MotionEvent.ACTION_UP: {
				renderer.onTouch(event.getX(), event.getY(), event.getAction());
			}
		}

		// This path to the exit dialog does not check childLockEnabled.
		if (touchOverlay.allCornersTouched(event)) {
			showExitDialog();
		}

		// The detector sees every event, including ones later consumed as a double tap.
		boolean processed = gestureDetector.onTouchEvent(event);

		// Two downs outside a gesture less than 250 ms apart toggle the controls and consume the
		// event. On a toggle, lastTapTime keeps the first tap's time.
		if (!gestureDetector.isInProgress() && event.getAction() == MotionEvent.ACTION_DOWN) {
			final long currentTime = SystemClock.elapsedRealtime();

			if (currentTime - lastTapTime < 250) {
				synchronized (this) {
					controlsHidden = !controlsHidden;
				}

				runOnUiThread(new PrismUpdateRunnable(this));

				return true;
			}

			lastTapTime = currentTime;
		}

		return processed;
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus, for example after a dialog closes, hides the bars again.
            uiController.hideSystemUi();
        }

        super.onWindowFocusChanged(hasFocus);
    }
}
