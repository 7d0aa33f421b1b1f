// Stands in for the maker's engine (valrarix._engine30), which can't be had: what a scene asks of its
// surface. No EGL is made here, so it is only kept.
package valrarix._engine30;

public class SurfaceConfig {
    public final boolean translucent;

    public SurfaceConfig(boolean translucent) {
        this.translucent = translucent;
    }
}
