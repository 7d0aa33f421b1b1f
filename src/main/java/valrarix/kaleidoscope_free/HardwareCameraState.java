/*
 * Holds a camera status snapshot with a dirty flag: whether the camera is allowed, whether a
 * preview is available, whether it can zoom, and the camera count. Each setter marks the state
 * changed only when its value differs. dispatchChanges then sends the state as a JSON broadcast
 * and calls each registered listener once. The static helpers register one permission-guarded
 * CameraActionReceiver per CameraControls instance for the remote request actions, and unregister
 * it later. Listener list edits are synchronized on the instance but field reads and writes are
 * not, so PrismActivity wraps its copy in its own lock.
 */
package valrarix.kaleidoscope_free;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HardwareCameraState {
	private static final HashMap registry = new HashMap();
	/**
	 * Maps each CameraControls instance to its receiver, so unregister can pass the exact object
	 * that was registered.
	 */
	private static final HashMap receiverRegistry = new HashMap();

	private final ArrayList stateListeners = new ArrayList();
	private boolean cameraAllowed = false;
	private boolean previewAvailable = false;
	private boolean canZoom = false;
	private int cameraCount = 0;

	/**
	 * Starts true, so the first dispatchChanges always broadcasts and notifies even if no setter
	 * changed anything.
	 */
	private boolean stateChanged = true;

	/**
	 * Sends the state as a JSON string extra under the send-state action. Any exception while
	 * building or sending is caught and dropped, including toString on a null from toJson, so no
	 * broadcast goes out and the caller is not told.
	 */
	public static void broadcastState(Context context, HardwareCameraState state) {
		try {
			final Intent intent = new Intent("valrarix.kaleidoscope.HardwareCameraState.ACTION_SEND_STATE");

			intent.putExtra("hardwarecamerastatedata", state.toJson().toString());

			context.sendBroadcast(intent);
		} catch (Exception e) {

		}
	}

	public static void registerStateReceiver(Context context, CameraControls instance) {
		// Null instances and instances already registered are ignored, which keeps one receiver
		// per instance.
		if (instance == null || receiverRegistry.containsKey(instance)) {
			return;
		}

		final CameraActionReceiver receiver = new CameraActionReceiver(instance);
		final IntentFilter filter = new IntentFilter();

		receiverRegistry.put(instance, receiver);
		filter.addAction("valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_STATE");
		filter.addAction("valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_CAMERA_ON");
		filter.addAction("valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_CAMERA_OFF");
		filter.addAction("valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_ZOOM_IN");
		filter.addAction("valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_ZOOM_OUT");
		filter.addAction("valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_TAKE_PHOTO");
		filter.addAction("valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_CYCLE_CAMERA");
		filter.addAction("valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_SCREENSHOT");
		filter.addAction("valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_SHARE");
		// Only senders that hold this app's signature permission reach the receiver.
		context.registerReceiver(receiver, filter, "valrarix.kaleidoscope_free.permission.REMOTE_CONTROL", null);
	}

	public static void unregisterStateReceiver(Context context, CameraControls instance) {
		// Does nothing for a null or unknown instance, so a second call or a call without a prior
		// register has no effect.
		if (instance != null && receiverRegistry.containsKey(instance)) {
			final CameraActionReceiver receiver = (CameraActionReceiver) receiverRegistry.get(instance);

			context.unregisterReceiver(receiver);
			receiverRegistry.remove(instance);
		}
	}

	/**
	 * Builds an object with the four status fields, or returns null if put throws.
	 */
	private JSONObject toJson() {
		JSONObject json;

		try {
			json = new JSONObject();

			json.put("cameraallowed", cameraAllowed);
			json.put("previewavailable", previewAvailable);
			json.put("canzoom", canZoom);
			json.put("cameracount", cameraCount);
		} catch (Exception e) {
			json = null;
		}

		return json;
	}

	/**
	 * Does nothing unless a setter or copyFrom raised stateChanged. The flag is cleared first, so
	 * a change made by a listener during the loop is dispatched on the next call.
	 * suppressBroadcast skips only the broadcast; listeners are still called.
	 */
	public void dispatchChanges(Context context, boolean suppressBroadcast) {
		int index = 0;

		if (stateChanged) {
			stateChanged = false;

			if (!suppressBroadcast) {
				broadcastState(context, this);
			}

			StateListener listener;

			// Each step fetches the next listener under the lock but calls it outside the lock, so
			// a listener can add or remove listeners. With listeners A and B, index 0 yields A,
			// index 1 yields B, and index 2 yields null, which ends the loop.
			do {
				synchronized (this) {
					listener = null;

					if (index < stateListeners.size()) {
						listener = (StateListener) stateListeners.get(index);
						index++;
					}
				}

				if (listener != null) {
					listener.onChanged(this);
				}
			} while (listener != null);
		}
	}

	/**
	 * Copies every field including the dirty flag, so a copy of a pending state will also
	 * dispatch; listeners are not copied.
	 */
	public void copyFrom(HardwareCameraState source) {
		cameraAllowed = source.cameraAllowed;
		previewAvailable = source.previewAvailable;
		canZoom = source.canZoom;
		cameraCount = source.cameraCount;
		stateChanged = source.stateChanged;
	}

	public synchronized void addListener(StateListener listener) {
		// Null and duplicate listeners are ignored, so each listener is called at most once per
		// dispatch.
		if (listener != null && !stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	public void setCameraAllowed(boolean cameraAllowed) {
		// The same rule holds for every setter: setting an unchanged value leaves the flag as it
		// was.
		if (this.cameraAllowed != cameraAllowed) {
			stateChanged = true;
		}

		this.cameraAllowed = cameraAllowed;
	}

	public boolean isCameraAllowed() {
		return cameraAllowed;
	}

	public synchronized void removeListener(StateListener listener) {
		if (listener != null && stateListeners.contains(listener)) {
			stateListeners.remove(listener);
		}
	}

	public void setPreviewAvailable(boolean previewAvailable) {
		if (this.previewAvailable != previewAvailable) {
			stateChanged = true;
		}

		this.previewAvailable = previewAvailable;
	}

	public boolean isPreviewAvailable() {
		return previewAvailable;
	}

	public int getCameraCount() {
		return cameraCount;
	}

	public void setCanZoom(boolean canZoom) {
		if (this.canZoom != canZoom) {
			stateChanged = true;
		}

		this.canZoom = canZoom;
	}
}
