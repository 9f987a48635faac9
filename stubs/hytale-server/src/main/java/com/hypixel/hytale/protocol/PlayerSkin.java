// Stand-in for the Hytale server API: a player skin, reduced to its id.
package com.hypixel.hytale.protocol;

public record PlayerSkin(String id) {
}
