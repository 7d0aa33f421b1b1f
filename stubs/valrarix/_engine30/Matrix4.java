// Stands in for the maker's engine (valrarix._engine30), which can't be had: a 4x4 matrix. A rotation
// applied to it turns the matrix last set, so applying one each frame does not add up.
package valrarix._engine30;

import android.opengl.Matrix;

import java.util.Arrays;

public class Matrix4 {
    public final float[] values = new float[16];
    private final float[] base = new float[16];

    public Matrix4(int fill) {
        Arrays.fill(base, fill);
        Arrays.fill(values, fill);
    }

    public void setIdentity() {
        Matrix.setIdentityM(base, 0);
        Matrix.setIdentityM(values, 0);
    }

    public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(base, 0, left, right, bottom, top, near, far);
        System.arraycopy(base, 0, values, 0, 16);
    }

    public void applyRotation(Rotation rotation) {
        Matrix.multiplyMM(values, 0, base, 0, rotation.values, 0);
    }
}
