/*
 * Gives a command-caused damage a fixed death message: the constructor hands the sender and
 * command name to Damage.CommandSource and keeps the text, and getDeathMessage returns that text
 * raw, ignoring the damage and the target.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.game_data;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/**
 * A command damage source whose death message is the text given by the command.
 */
public class BftCommandSource extends Damage.CommandSource {
    private final String deathText;

    public BftCommandSource(CommandSender sender, String commandName, String deathText) {
        super(sender, commandName);
        this.deathText = deathText;
    }

    @Override
    public Message getDeathMessage(Damage damage, Ref<EntityStore> target) {
        return Message.raw(deathText);
    }
}
