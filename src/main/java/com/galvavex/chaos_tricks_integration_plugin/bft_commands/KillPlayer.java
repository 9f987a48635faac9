/*
 * Kills each player chosen by TargetPlayersUtil by attaching a death component to their entity,
 * with a custom death text taken from the command arguments. The arguments are parsed once per
 * run. The per-player callback then gets the entity reference and a command sender, and skips that
 * player with a logged error if either one is missing.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.SpacedStringParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.game_data.BftCommandSource;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class KillPlayer implements IBftCommand {
    /**
     * Holds the one parameter, a spaced string that defaults to "Chaos Consumed You" and becomes
     * the message carried by the damage source.
     */
    private static class CmdParameters extends BaseParameterContainer {
        public SpacedStringParam text = new SpacedStringParam(0, "Chaos Consumed You");
    }

    @Override
    public String getId() {
        return "bft_kill_player";
    }

    @Override
    public void run(String[] args) {
        CmdParameters cmdParameters = new CmdParameters();
        cmdParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));

        TargetPlayersUtil.executeForTargets((w, p) -> {
            Ref<EntityStore> ref = p.getReference();
            if (ref == null) {
                LogWrapper.logError("bft_kill_player getting entity store ref error");
                return;
            }

            // The sender is needed to build the damage source, so if it is missing the player is
            // also told in chat before being skipped.
            CommandSender sender = WorldUtil.getPlayerSender(p);
            if (sender == null) {
                p.sendMessage(Message.raw("ChaosTricks: kill command sender error"));
                LogWrapper.logError("bft_kill_player getting damage sender error");
                return;
            }

            Store<EntityStore> store = ref.getStore();
            BftCommandSource damageSource = new BftCommandSource(sender, "bft_kill_player", cmdParameters.text.value);
            DamageCause cause = new DamageCause("COMMAND");

            // The kill comes from adding the DeathComponent with this Damage record. The 1.0
            // amount is only part of that record, and no health change happens in this code.
            DeathComponent.tryAddComponent(store, ref, new Damage(damageSource, cause, 1.0f));
        });
    }
}
