/*
 * Pairs an event parsed from the app's key=value string with the player it is meant for; its text
 * form shows only the event fields.
 */
package com.galvavex.chaos_tricks_integration_plugin.events_runner.data;

import com.hypixel.hytale.server.core.universe.PlayerRef;

public class ServerEventData {
    public EventDataFromApp eventData;

    public PlayerRef player;

    @Override
    public String toString() {
        return eventData.toString();
    }

    public ServerEventData(String data, PlayerRef p)
    {
        eventData = new EventDataFromApp(data);
        player = p;
    }
}
