// Stand-in for the Hytale server API: shows a title on a player's screen.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.standin.Output;

public final class EventTitleUtil {
    private EventTitleUtil() { }

    public static void showEventTitleToPlayer(PlayerRef playerRef, Message subtitle, Message title, boolean isMajor,
                                              String icon, float duration, float fadeIn, float fadeOut) {
        Output.print("[title " + playerRef.getUsername() + "] " + title.getAnsiMessage() + " | " + subtitle.getAnsiMessage());
    }
}
