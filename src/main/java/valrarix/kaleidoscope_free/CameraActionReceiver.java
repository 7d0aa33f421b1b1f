/*
 * Turns broadcast intents into camera commands: onReceive compares the intent's action with a
 * fixed set of action strings and calls the matching CameraControls method on the listener passed
 * to the constructor. Each action leads to at most one call, and only the camera-on request is
 * logged. The receiver holds no state of its own beyond that listener.
 */
package valrarix.kaleidoscope_free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

class CameraActionReceiver extends BroadcastReceiver {
	private final CameraControls listener;
	
	public CameraActionReceiver(CameraControls listener) {
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent, or a receiver built with a null listener, makes the broadcast a no-op. An
		// action that matches none of the strings below is ignored as well.
		if (intent != null && listener != null) {
			String action = intent.getAction();
			if (TextUtils.equals(action, "valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_STATE")) {
				listener.requestState();
			} else if (TextUtils.equals(action, "valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_CAMERA_ON")) {
				Log.d("kaleidoscope", "Received camera on");
				listener.cameraOn();
			} else if (TextUtils.equals(action, "valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_CAMERA_OFF")) {
				listener.cameraOff();
			} else if (TextUtils.equals(action, "valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_ZOOM_IN")) {
				listener.zoomIn();
			} else if (TextUtils.equals(action, "valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_ZOOM_OUT")) {
				listener.zoomOut();
			} else if (TextUtils.equals(action, "valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_TAKE_PHOTO")) {
				listener.takePhoto();
			} else if (TextUtils.equals(action, "valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_CYCLE_CAMERA")) {
				listener.cycleCamera();
			} else if (TextUtils.equals(action, "valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_SCREENSHOT")) {
				listener.takeScreenshot();
			} else if (TextUtils.equals(action, "valrarix.kaleidoscope.HardwareCameraState.ACTION_REQUEST_SHARE")) {
				listener.shareScreenshot();
			}
		}
	}
}
