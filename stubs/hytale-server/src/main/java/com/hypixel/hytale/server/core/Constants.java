// Stand-in for the Hytale server API: server-wide flags, set by the host before plug-ins start.
package com.hypixel.hytale.server.core;

public final class Constants {
    /**
     * True in a solo world, false on a dedicated server.
     */
    public static boolean SINGLEPLAYER = false;

    private Constants() { }
}
