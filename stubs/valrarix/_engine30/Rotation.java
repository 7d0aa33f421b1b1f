// Stands in for the maker's engine (valrarix._engine30), which can't be had: a rotation about an axis.
package valrarix._engine30;

import android.opengl.Matrix;

public class Rotation {
    public final float[] values = new float[16];

    public Rotation() {
        reset();
    }

    public void reset() {
        Matrix.setIdentityM(values, 0);
    }

    public void setAxisAngle(float degrees, float x, float y, float z) {
        Matrix.setRotateM(values, 0, degrees, x, y, z);
    }
}
