/*
 * A wallpaper engine that turns touch drags into kaleidoscope motion. It enables touch events when
 * created, and in preview it shows a hint that dragging works. Each move passes the finger's
 * offset since the last recorded touch to the renderer. That last position is kept on the service.
 */
package valrarix.kaleidoscope_free;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import valrarix._engine30.WallpaperEngine;

final class KaleidoscopeEngine extends WallpaperEngine {
	final WallpaperService service;
	private final Context context; 
    
    public KaleidoscopeEngine(WallpaperService service, Context context) {
		super(service);
		this.service = service;
		this.context = context;
	}
    
    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		setTouchEventsEnabled(true);
		
    	// Inform the user that dragging is possible
		if (isPreview()) {
			Toast toast = Toast.makeText(context, R.string.preview_hint,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, 200);
			toast.show();
		}
	}
    
    @Override
    public void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event != null) {
			// DOWN only records the position. MOVE sends the offset and then records the new
			// position. Any other action returns without recording. For example, a last touch of
			// (100, 200) followed by a move to (130, 190) calls onDrag(30, -10).
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				((KaleidoscopeWallpaper)service.renderer).onDrag(event.getX() - service.lastTouchX, event.getY() - service.lastTouchY);
				break;
			default:
				return;
			}
			service.lastTouchX = event.getX();
			service.lastTouchY = event.getY();
		}
	}
}
