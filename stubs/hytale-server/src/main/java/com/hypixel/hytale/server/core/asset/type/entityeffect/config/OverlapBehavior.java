// Stand-in for the Hytale server API: what applying an effect the entity already has does.
package com.hypixel.hytale.server.core.asset.type.entityeffect.config;

public enum OverlapBehavior {
    OVERWRITE,
    EXTEND,
    IGNORE
}
