// Stand-in for the Hytale server API: a mutable 3D vector of doubles.
package com.hypixel.hytale.math.vector;

import java.util.Locale;

public class Vector3d implements Cloneable {
    public static final Vector3d ZERO = new Vector3d();

    public double x;
    public double y;
    public double z;

    public Vector3d() {
    }

    public Vector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3d(Vector3d other) {
        this(other.x, other.y, other.z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector3d assign(Vector3d other) {
        x = other.x;
        y = other.y;
        z = other.z;
        return this;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * A zero vector stays zero.
     */
    public Vector3d setLength(double length) {
        double current = length();
        if (current == 0) {
            return this;
        }
        x = x / current * length;
        y = y / current * length;
        z = z / current * length;
        return this;
    }

    public Vector3d normalize() {
        return setLength(1);
    }

    @Override
    public Vector3d clone() {
        return new Vector3d(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vector3d v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    public static String formatShortString(Vector3d v) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", v.x, v.y, v.z);
    }

    @Override
    public String toString() {
        return formatShortString(this);
    }
}
