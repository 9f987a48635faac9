/*
 * Implements the bft_tp_home command, which sends each targeted player to their respawn point in
 * their current world. Before moving, it records the player's present position and facing in their
 * teleport history under the label Home. It then resolves the respawn position asynchronously,
 * applies the teleport on the world's executor and tells the player when done.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.hypixel.hytale.builtin.teleport.components.TeleportHistory;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class TeleportPlayerToHome implements IBftCommand {
    private static final Message MESSAGE_COMMANDS_TELEPORT_TELEPORTED_SELF_HOME = Message.translation("server.commands.teleport.teleportedSelfHome");

    public String getId() {
        return "bft_tp_home";
    }

    public void run(String[] args) {
        TargetPlayersUtil.executeForTargets((world, playerRef) -> {
            Ref<EntityStore> ref = playerRef.getReference();
            // Only a null reference is rejected here, and the player gets no message in this case.
            if (ref == null) {
                LogWrapper.logError("bft_tp_home getting entity store ref error");
                return;
            }
            Store<EntityStore> store = ref.getStore();

            TransformComponent transformComponent = store.getComponent(ref, TransformComponent.getComponentType());
            if (transformComponent == null) {
                LogWrapper.logError("bft_tp_home getting transform component error");
                playerRef.sendMessage(Message.raw("ChaosTricks: tp home transform component error"));
                return;
            }

            HeadRotation headRotationComponent = store.getComponent(ref, HeadRotation.getComponentType());
            // A missing head rotation falls back to a zero rotation rather than aborting, because
            // the rotation only feeds the history entry.
            Vector3f prevRot = headRotationComponent != null ? headRotationComponent.getRotation().clone() : Vector3f.ZERO.clone();
            Vector3d prevPos = transformComponent.getPosition().clone();
            TeleportHistory teleportHistoryComponent = store.ensureAndGetComponent(ref, TeleportHistory.getComponentType());
            // The history entry is written before the lookup starts, so it holds the spot the
            // player left even though the teleport happens later.
            teleportHistoryComponent.append(world, prevPos, prevRot, "Home");

            // Passing world as the executor makes the callback, which adds the Teleport component,
            // run on the world.
            Player.getRespawnPosition(ref, world.getName(), store).thenAcceptAsync(homeTransform -> {
                // no target world: teleport within the current world
                Teleport teleportComponent = Teleport.createForPlayer(null, homeTransform);
                store.addComponent(ref, Teleport.getComponentType(), teleportComponent);
                playerRef.sendMessage(MESSAGE_COMMANDS_TELEPORT_TELEPORTED_SELF_HOME);
            }, world);
        });
    }
}
