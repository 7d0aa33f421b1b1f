// Stands in for the maker's engine (valrarix._engine30), which can't be had: the time between frames.
package valrarix._engine30;

import android.os.SystemClock;

public class FrameTimer {
    // Seconds since the previous tick; 0 on the first, and on the first since the frames last started.
    public float delta;
    private long last;

    public void tick() {
        long now = SystemClock.uptimeMillis();
        delta = last == 0 || BaseRenderer.framing.framesStarted > last ? 0.0f : (now - last) / 1000.0f;
        last = now;
    }
}
