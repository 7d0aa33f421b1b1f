// Stands in for the maker's engine (valrarix._engine30), which can't be had: what a scene asks of its
// surface. No EGL is made here, so it holds nothing.
package valrarix._engine30;

public class SurfaceConfig {
    public SurfaceConfig(boolean translucent) {
    }
}
