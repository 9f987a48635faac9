// Stand-in for the Hytale server API: an entity's movement flags.
package com.hypixel.hytale.protocol;

public class MovementStates {
    public boolean onGround;
}
