// Stand-in for the Hytale server API: a position with a rotation.
package com.hypixel.hytale.math.vector;

public class Transform {
    private final Vector3d position;
    private final Vector3f rotation;

    public Transform(Vector3d position, Vector3f rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    public Vector3d getPosition() {
        return position;
    }

    public Vector3f getRotation() {
        return rotation;
    }
}
