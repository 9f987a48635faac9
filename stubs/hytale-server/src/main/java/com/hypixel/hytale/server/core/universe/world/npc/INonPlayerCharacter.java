// Stand-in for the Hytale server API: what every NPC is.
package com.hypixel.hytale.server.core.universe.world.npc;

public interface INonPlayerCharacter {
    String getRoleName();
}
