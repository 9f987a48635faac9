// Stand-in for the Hytale server API: a connected player, also the component that marks a
// player's entity. A player is a command sender.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.standin.Output;

import java.util.UUID;

public class PlayerRef implements CommandSender {
    private static final ComponentType<EntityStore, PlayerRef> COMPONENT_TYPE = new ComponentType<>("PlayerRef", () -> null);

    private final UUID uuid;
    private final String username;
    private final Transform transform;
    private volatile UUID worldUuid;
    private volatile Ref<EntityStore> reference;

    public PlayerRef(UUID uuid, String username, Transform transform) {
        this.uuid = uuid;
        this.username = username;
        this.transform = transform;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return COMPONENT_TYPE;
    }

    /**
     * The player behind a sender, or null for a sender that is not a player.
     */
    public static PlayerRef of(CommandSender sender) {
        if (sender instanceof PlayerRef player) {
            return player;
        }
        return sender instanceof Player player ? player.getPlayerRef() : null;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public UUID getWorldUuid() {
        return worldUuid;
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    /**
     * The host places the player's entity in a world, or takes it out with null.
     */
    public void setReference(Ref<EntityStore> reference, UUID worldUuid) {
        this.reference = reference;
        this.worldUuid = worldUuid;
    }

    public boolean isValid() {
        return reference != null && reference.isValid();
    }

    public Transform getTransform() {
        return transform;
    }

    @Override
    public void sendMessage(Message message) {
        Output.print("[chat " + username + "] " + message.getAnsiMessage());
    }

    @Override
    public String getDisplayName() {
        return username;
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public boolean hasPermission(String permission, boolean defaultValue) {
        return true;
    }
}
