// Stand-in for the Hytale server API: an axis-aligned box.
package com.hypixel.hytale.math.shape;

import com.hypixel.hytale.math.vector.Vector3d;

public class Box {
    public static final Box UNIT = new Box(new Vector3d(0, 0, 0), new Vector3d(1, 1, 1));

    public final Vector3d min;
    public final Vector3d max;

    public Box(Vector3d min, Vector3d max) {
        this.min = min;
        this.max = max;
    }

    public Box scale(float scale) {
        return new Box(new Vector3d(min.x * scale, min.y * scale, min.z * scale),
                new Vector3d(max.x * scale, max.y * scale, max.z * scale));
    }
}
