// Stand-in for the Hytale server API: vector math for movement.
package com.hypixel.hytale.server.core.modules.physics.util;

import com.hypixel.hytale.math.vector.Vector3d;

public final class PhysicsMath {
    private PhysicsMath() { }

    /**
     * The unit direction of a yaw and pitch (radians); yaw 0 looks along -z.
     */
    public static void vectorFromAngles(float yaw, float pitch, Vector3d out) {
        out.x = -Math.sin(yaw) * Math.cos(pitch);
        out.y = Math.sin(pitch);
        out.z = -Math.cos(yaw) * Math.cos(pitch);
    }
}
