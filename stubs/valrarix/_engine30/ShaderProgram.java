// Stands in for the maker's engine (valrarix._engine30), which can't be had: a shader program without
// GLSL. It keeps what each slot is set to.
package valrarix._engine30;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgram {
    public final Map<Integer, Object> slots = new HashMap<>();

    public void setSampler(int slot, int unit) {
        slots.put(slot, unit);
    }

    public void setFloatUniform(int slot, float value) {
        slots.put(slot, value);
    }

    public void setVectorUniform(int slot, Vector3 value) {
        slots.put(slot, new float[]{value.x, value.y, value.z});
    }

    public void setAttributeBuffer(int slot, int buffer) {
        slots.put(slot, buffer);
    }
}
