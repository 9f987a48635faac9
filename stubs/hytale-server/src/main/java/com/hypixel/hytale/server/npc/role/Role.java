// Stand-in for the Hytale server API: an NPC's behaviour, reduced to the velocity forced on it.
package com.hypixel.hytale.server.npc.role;

import com.hypixel.hytale.math.vector.Vector3d;

public class Role {
    private volatile Vector3d forcedVelocity = Vector3d.ZERO;

    public void forceVelocity(Vector3d velocity, Object velocityConfig, boolean ignoreDamping) {
        forcedVelocity = velocity.clone();
    }

    public Vector3d getForcedVelocity() {
        return forcedVelocity;
    }
}
