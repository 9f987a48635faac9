// Stand-in for the Hytale server API: holds the worlds and the connected players.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.standin.Output;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Universe {
    private static final Universe INSTANCE = new Universe();

    private final Map<UUID, PlayerRef> players = new ConcurrentHashMap<>();
    private final Map<UUID, World> worlds = new ConcurrentHashMap<>();
    private volatile World defaultWorld;

    public static Universe get() {
        return INSTANCE;
    }

    public PlayerRef getPlayer(UUID uuid) {
        return uuid == null ? null : players.get(uuid);
    }

    public Collection<PlayerRef> getPlayers() {
        return List.copyOf(players.values());
    }

    public World getWorld(UUID uuid) {
        return uuid == null ? null : worlds.get(uuid);
    }

    public World getWorld(String name) {
        return worlds.values().stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public World getDefaultWorld() {
        return defaultWorld;
    }

    public void addWorld(World world) {
        worlds.put(world.getUuid(), world);
        if (defaultWorld == null) {
            defaultWorld = world;
        }
    }

    public void addPlayer(PlayerRef player) {
        players.put(player.getUuid(), player);
    }

    public void removePlayer(UUID uuid) {
        players.remove(uuid);
    }

    public void sendMessage(Message message) {
        Output.print("[broadcast] " + message.getAnsiMessage());
    }
}
