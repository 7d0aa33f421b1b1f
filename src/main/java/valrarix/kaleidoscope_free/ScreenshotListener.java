/*
 * Callbacks around a screenshot save: onStarted first, then onSaved with the result.
 */
package valrarix.kaleidoscope_free;

public interface ScreenshotListener {
	void onSaved(boolean success, boolean share, String file, String path);
	void onStarted(boolean share);
}
