/*
 * Implements the bft_give_item command. It reads positional arguments (item id, count, durability,
 * then a custom name) with a sequential reader. An empty id stops the command before any player is
 * touched. For each target it finds the Player component, builds an ItemStack with the optional
 * durability, and hands it to addOrDropItemStacks on the hotbar-first combined inventory.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.CombinedItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SimpleItemContainer;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;

import javax.annotation.Nonnull;

public class GiveItem implements IBftCommand {

    private static final Message MESSAGE_COMMANDS_ERRORS_PLAYER_NOT_IN_WORLD = Message.translation("server.commands.errors.playerNotInWorld");
    @Nonnull
    private static final Message MESSAGE_COMMANDS_GIVE_GAVE = Message.translation("server.commands.give.gave");
    @Nonnull
    private static final Message MESSAGE_COMMANDS_GIVE_INSUFFICIENT_INV_SPACE = Message.translation("server.commands.give.insufficientInvSpace");

    @Override
    public String getId() {
        return "bft_give_item";
    }

    @Override
    public void run(String[] args) {
        // The reader is sequential, so argument order matters: the id comes first, then the count
        // (default 1), then the durability (default -1), and then the name text.
        CommandArgsReader reader = new CommandArgsReader(args);
        String itemId = reader.readString("");
        int count = reader.readInt(1);
        float durability = reader.readFloat(-1);
        String customName = reader.readSpacedString("");

        // The check runs once, before the target loop, so a missing id logs a single error and
        // gives nothing to anyone.
        if (itemId.isEmpty()) {
            LogWrapper.logError("GiveItem error: item id");
            return;
        }

        TargetPlayersUtil.executeForTargets((w, p) ->
                giveItem(p, itemId, count, durability, customName));
    }

    /**
     * Both failure paths below send the same not-in-world message to the player and log its ANSI
     * form.
     */
    private void giveItem(PlayerRef p, String itemId, int count, float durability, String customName) {

        Ref<EntityStore> ref = p.getReference();
        if (ref == null) {
            p.sendMessage(MESSAGE_COMMANDS_ERRORS_PLAYER_NOT_IN_WORLD);
            LogWrapper.logError(MESSAGE_COMMANDS_ERRORS_PLAYER_NOT_IN_WORLD.getAnsiMessage());
            return;
        }

        Store<EntityStore> store = ref.getStore();
        Player playerComponent = store.getComponent(ref, Player.getComponentType());
        if (playerComponent == null) {
            p.sendMessage(MESSAGE_COMMANDS_ERRORS_PLAYER_NOT_IN_WORLD);
            LogWrapper.logError(MESSAGE_COMMANDS_ERRORS_PLAYER_NOT_IN_WORLD.getAnsiMessage());
            return;
        }

        ItemStack stack = new ItemStack(itemId, count);
        // A negative durability, such as the default -1, leaves the stack as created;
        // withDurability's result is assigned back, so only that returned stack is given.
        if (durability >= 0) {
            stack = stack.withDurability(durability);
        }

        // The hotbar-first container is passed as the target, and addOrDropItemStacks adds the
        // single stack or drops it.
        CombinedItemContainer playerBar = playerComponent.getInventory().getCombinedHotbarFirst();
        SimpleItemContainer.addOrDropItemStacks(store, ref, playerBar, List.of(stack));
    }
}
