// Stands in for the maker's engine (valrarix._engine30), which can't be had: two or more fingers make
// a gesture; while it lasts, moves report the pinch's scale and the fingers' middle across the width.
package valrarix._engine30;

import android.view.MotionEvent;

public class TouchGestureDetector {
    private final TouchGestureListener listener;
    private boolean inProgress;
    private float startSpan;
    private int width;

    public TouchGestureDetector(TouchGestureListener listener) {
        this.listener = listener;
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int fingers = event.getPointerCount();
        if (action == MotionEvent.ACTION_POINTER_UP) {
            fingers--;
        }
        if (fingers < 2 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean used = inProgress;
            inProgress = false;
            return used;
        }
        float span = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        if (!inProgress) {
            inProgress = true;
            startSpan = span;
        } else if (action == MotionEvent.ACTION_MOVE) {
            listener.onScaleChanged(span / startSpan);
            listener.onPositionChanged((event.getX(0) + event.getX(1)) / 2.0f / width);
        }
        return true;
    }
}
