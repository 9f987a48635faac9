// Stand-in for the Hytale server API: the kind of a hit.
package com.hypixel.hytale.server.core.modules.entity.damage;

public class DamageCause {
    private final String id;

    public DamageCause(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
