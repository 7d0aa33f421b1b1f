// Stands in for the maker's engine (valrarix._engine30), which can't be had: an offscreen target. The
// stand-in renderer draws nothing, so it holds nothing.
package valrarix._engine30;

public class RenderTarget {
    public RenderTarget(int width, int height, int target, int format) {
    }

    public void bindTexture() {
        // Nothing is drawn, so there is no texture to bind.
    }

    public void release() {
    }
}
