// Stand-in for the Hytale server API: a world's weather.
package com.hypixel.hytale.builtin.weather.resources;

import com.hypixel.hytale.component.ResourceType;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public class WeatherResource {
    private static final ResourceType<EntityStore, WeatherResource> RESOURCE_TYPE =
            new ResourceType<>(store -> new WeatherResource(store.getExternalData().getWorld()));

    private final World world;
    private volatile String forcedWeather;

    private WeatherResource(World world) {
        this.world = world;
    }

    public static ResourceType<EntityStore, WeatherResource> getResourceType() {
        return RESOURCE_TYPE;
    }

    public String getForcedWeather() {
        return forcedWeather;
    }

    public void setForcedWeather(String forcedWeather) {
        this.forcedWeather = forcedWeather;
        Output.print("[weather " + world.getName() + "] " + forcedWeather);
    }
}
