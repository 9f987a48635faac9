// Stand-in for the Hytale server API: a world's time of day.
package com.hypixel.hytale.server.core.modules.time;

import com.hypixel.hytale.component.ResourceType;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

public class WorldTimeResource {
    public static final int HOURS_PER_DAY = 24;
    private static final ResourceType<EntityStore, WorldTimeResource> RESOURCE_TYPE = new ResourceType<>(store -> new WorldTimeResource());

    private volatile double dayTime = 0.5;

    public static ResourceType<EntityStore, WorldTimeResource> getResourceType() {
        return RESOURCE_TYPE;
    }

    public double getDayTime() {
        return dayTime;
    }

    /**
     * dayTime is the share of the day, 0 to 1.
     */
    public void setDayTime(double dayTime, World world, Store<EntityStore> store) {
        this.dayTime = dayTime;
        Output.print("[time " + world.getName() + "] day time " + dayTime);
    }
}
