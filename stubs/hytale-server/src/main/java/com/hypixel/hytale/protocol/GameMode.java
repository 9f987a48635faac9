// Stand-in for the Hytale server API: a player's game mode, also a command permission group.
package com.hypixel.hytale.protocol;

public enum GameMode {
    Adventure,
    Creative
}
