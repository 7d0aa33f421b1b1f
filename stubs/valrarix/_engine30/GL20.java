// Stands in for the maker's engine (valrarix._engine30), which can't be had: GL is not rebuilt and
// nothing is drawn. It hands out buffer names and keeps the clear colour and what is drawn in public
// fields.
package valrarix._engine30;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class GL20 {
    public static final GL20 gl = new GL20();

    public final float[] clearColor = new float[4];
    public int lastDrawCount;
    public int drawCount;
    private int nextBuffer = 1;

    public void glClearColor(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    public void glGenBuffers(int count, IntBuffer names) {
        for (int i = 0; i < count; i++) {
            names.put(i, nextBuffer++);
        }
    }

    public void glDeleteBuffers(int count, IntBuffer names) {
    }

    public void glBindBuffer(int target, int buffer) {
    }

    public void glBufferData(int target, int size, Buffer data, int usage) {
    }

    public void glDrawArrays(int mode, int first, int count) {
        lastDrawCount = count;
        drawCount++;
    }
}
