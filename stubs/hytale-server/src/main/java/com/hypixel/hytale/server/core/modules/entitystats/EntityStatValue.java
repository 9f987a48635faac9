// Stand-in for the Hytale server API: one stat of an entity, between its min and max.
package com.hypixel.hytale.server.core.modules.entitystats;

public class EntityStatValue {
    private final int index;
    private final float min;
    private final float max;
    private volatile float value;

    public EntityStatValue(int index, float min, float max, float value) {
        this.index = index;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float get() {
        return value;
    }

    void set(float value) {
        this.value = Math.max(min, Math.min(max, value));
    }
}
