// Stands in for the maker's engine (valrarix._engine30), which can't be had: a scene keeps a secondary
// offset beside the page offset. This app's scene reads neither it nor touches, so the base does no more.
package valrarix._engine30;

import android.content.Context;

public abstract class BaseScene extends BaseRenderer {
    protected float secondaryOffsetX = 0.5f;
    protected float secondaryOffsetY = 0.5f;

    protected BaseScene(Context service) {
        super(service);
    }

    public void setSecondaryOffset(float x, float y) {
        secondaryOffsetX = x;
        secondaryOffsetY = y;
    }

    public void addSecondaryOffset(float stepX, float stepY) {
        setSecondaryOffset(secondaryOffsetX + stepX, secondaryOffsetY + stepY);
    }

    protected void applyScroll(float deltaX, float deltaY) {
    }

    public void onTouch(float x, float y, int action) {
    }
}
