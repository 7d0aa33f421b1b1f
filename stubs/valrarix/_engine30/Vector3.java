// Stands in for the maker's engine (valrarix._engine30), which can't be had: a 3D vector.
package valrarix._engine30;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void copyFrom(Vector3 other) {
        set(other.x, other.y, other.z);
    }

    public void add(float x, float y, float z) {
        set(this.x + x, this.y + y, this.z + z);
    }

    // Turns the vector about z by the given angle in degrees.
    public void rotate(float angle) {
        double radians = Math.toRadians(angle);
        float sin = (float) Math.sin(radians);
        float cos = (float) Math.cos(radians);
        set(cos * x - sin * y, cos * y + x * sin, z);
    }
}
