// Stands in for the maker's engine (valrarix._engine30), which can't be had: an offscreen target. The
// stand-in renderer draws nothing, so it keeps what it is given.
package valrarix._engine30;

public class RenderTarget {
    public final int width;
    public final int height;
    public final int target;
    public final int format;
    public boolean released;

    public RenderTarget(int width, int height, int target, int format) {
        this.width = width;
        this.height = height;
        this.target = target;
        this.format = format;
    }

    public void bindTexture() {
        // Nothing is drawn, so there is no texture to bind.
    }

    public void release() {
        released = true;
    }
}
