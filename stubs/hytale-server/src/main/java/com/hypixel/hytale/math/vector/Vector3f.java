// Stand-in for the Hytale server API: a rotation or vector of floats; x is pitch, y is yaw.
package com.hypixel.hytale.math.vector;

public class Vector3f implements Cloneable {
    public static final Vector3f ZERO = new Vector3f(0, 0, 0);

    public float x;
    public float y;
    public float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getPitch() {
        return x;
    }

    public float getYaw() {
        return y;
    }

    @Override
    public Vector3f clone() {
        return new Vector3f(x, y, z);
    }
}
