/*
 * Supplies the screen-saver base service with a kaleidoscope renderer built on the shared
 * application context.
 */
package valrarix.kaleidoscope_free;

import valrarix._engine30.AppContext;
import valrarix._engine30.BaseDreamService;
import valrarix._engine30.BaseRenderer;

public class DreamService extends BaseDreamService {
    @Override
    protected BaseRenderer newRenderer() {
        return new KaleidoscopeWallpaper(AppContext.getContext());
    }
}
