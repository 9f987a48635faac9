// Stand-in for the Hytale server API: the saved settings of a world.
package com.hypixel.hytale.server.core.universe.world;

public class WorldConfig {
    private String forcedWeather;
    private boolean changed;

    public String getForcedWeather() {
        return forcedWeather;
    }

    public void setForcedWeather(String forcedWeather) {
        this.forcedWeather = forcedWeather;
    }

    public void markChanged() {
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }
}
