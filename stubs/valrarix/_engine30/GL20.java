// Stands in for the maker's engine (valrarix._engine30), which can't be had: GL is not rebuilt and
// nothing is drawn. It hands out buffer names and keeps what is uploaded and drawn in public fields.
package valrarix._engine30;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

public class GL20 {
    public static final GL20 gl = new GL20();

    public final Map<Integer, float[]> buffers = new HashMap<>();
    public final float[] clearColor = new float[4];
    public int lastDrawCount;
    public int drawCount;
    private int nextBuffer = 1;
    private int boundBuffer;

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
        for (int i = 0; i < count; i++) {
            buffers.remove(names.get(i));
        }
    }

    public void glBindBuffer(int target, int buffer) {
        boundBuffer = buffer;
    }

    public void glBufferData(int target, int size, Buffer data, int usage) {
        FloatBuffer source = ((FloatBuffer) data).duplicate();
        float[] values = new float[Math.min(source.remaining(), size / 4)];
        source.get(values);
        buffers.put(boundBuffer, values);
    }

    public void glDrawArrays(int mode, int first, int count) {
        lastDrawCount = count;
        drawCount++;
    }
}
