// Stand-in for the Hytale server API: the component of a player's entity, with its page and
// inventory. A player is a command sender.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.inventory.Inventory;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class Player implements CommandSender {
    private static final ComponentType<EntityStore, Player> COMPONENT_TYPE = new ComponentType<>("Player", () -> null);

    private final PlayerRef playerRef;
    private final World world;
    private final PageManager pageManager;
    private final Inventory inventory = new Inventory();

    public Player(PlayerRef playerRef, World world) {
        this.playerRef = playerRef;
        this.world = world;
        this.pageManager = new PageManager(playerRef);
    }

    public static ComponentType<EntityStore, Player> getComponentType() {
        return COMPONENT_TYPE;
    }

    /**
     * Players respawn at the spawn point of the named world.
     */
    public static CompletableFuture<Transform> getRespawnPosition(Ref<EntityStore> ref, String worldName, Store<EntityStore> store) {
        World target = Universe.get().getWorld(worldName);
        return CompletableFuture.completedFuture(new Transform(target.getSpawnPoint(), Vector3f.ZERO.clone()));
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    public World getWorld() {
        return world;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(Message message) {
        playerRef.sendMessage(message);
    }

    @Override
    public String getDisplayName() {
        return playerRef.getUsername();
    }

    @Override
    public UUID getUuid() {
        return playerRef.getUuid();
    }

    @Override
    public boolean hasPermission(String permission) {
        return playerRef.hasPermission(permission);
    }

    @Override
    public boolean hasPermission(String permission, boolean defaultValue) {
        return playerRef.hasPermission(permission, defaultValue);
    }
}
