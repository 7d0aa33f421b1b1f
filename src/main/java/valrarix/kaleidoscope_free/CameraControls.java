/*
 * Commands a camera owner accepts, one for each action string CameraActionReceiver handles.
 */
package valrarix.kaleidoscope_free;

public interface CameraControls {
	void requestState();
	void zoomIn();
	void zoomOut();
	void cycleCamera();
	void cameraOn();
	void cameraOff();
	void takePhoto();
	void takeScreenshot();
	void shareScreenshot();
}
