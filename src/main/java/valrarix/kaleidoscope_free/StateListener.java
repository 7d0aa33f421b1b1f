/*
 * Callback that receives a HardwareCameraState through onChanged.
 */
package valrarix.kaleidoscope_free;

public interface StateListener {
	void onChanged(HardwareCameraState state);
}
