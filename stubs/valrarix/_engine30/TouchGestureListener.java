// Stands in for the maker's engine (valrarix._engine30), which can't be had: hears a two-finger gesture.
package valrarix._engine30;

public interface TouchGestureListener {
    void onScaleChanged(float value);

    void onPositionChanged(float value);
}
