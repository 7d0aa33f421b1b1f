// Stands in for the maker's engine (valrarix._engine30), which can't be had: hears a view's new size.
package valrarix._engine30;

public interface DimensionsListener {
    void forwardDimensions(int width, int height);
}
