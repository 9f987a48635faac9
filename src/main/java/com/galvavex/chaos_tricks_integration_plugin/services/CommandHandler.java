/*
 * Routes text commands whose first word starts with "bft_" to built-in command objects. The
 * constructor registers a fixed set of command objects in a map keyed by their getId() value.
 * executeBftCommand splits the text on whitespace, looks up the first word in that map and passes
 * the remaining words to the matching object's run method.
 */
package com.galvavex.chaos_tricks_integration_plugin.services;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.ApplyEffectToPlayer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.DamagePlayer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.GiveItem;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.HealPlayer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.KillPlayer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.SetTime;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.SetWeather;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.SpawnNpc;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.SpawnPrefab;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.TeleportPlayerToHome;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.entity_storm.EntityStorm;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.lava_stand.LavaStand;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CommandHandler {
    public static final CommandHandler instance = new CommandHandler();

    /**
     * Keyed by each command's getId(); if two commands report the same id, the one added later
     * replaces the earlier one.
     */
    private final HashMap<String, IBftCommand> bftCommands;

    public CommandHandler(){
        var commands = new ArrayList<IBftCommand>();
        commands.add(new GiveItem());
        commands.add(new SpawnNpc());
        commands.add(new DamagePlayer());
        commands.add(new ApplyEffectToPlayer());
        commands.add(new HealPlayer());
        commands.add(new KillPlayer());
        commands.add(new TeleportPlayerToHome());
        commands.add(new SetTime());
        commands.add(new SetWeather());
        commands.add(new LavaStand());
        commands.add(new EntityStorm());
        commands.add(new SpawnPrefab());

        bftCommands = new HashMap<String, IBftCommand>();
        for (var cmd : commands) {
            bftCommands.put(cmd.getId(), cmd);
        }
    }

    /**
     * Checks only the prefix, so a "bft_" line with no registered id still passes here and is then
     * rejected by executeBftCommand.
     */
    public boolean isBftCommand(String command) {
        return command.startsWith("bft_");
    }

    public boolean executeBftCommand(String command) {
        // Example: "bft_x 2  5" splits into ["bft_x", "2", "5"]. Text made only of whitespace
        // splits into zero parts, which the next check catches.
        var cmdParts = command.split("\\s+");
        if (cmdParts.length == 0) {
            LogWrapper.logWarn("executeBftCommand found 0 parts");
            return false;
        }

        var commandId = cmdParts[0];
        if (commandId == null || commandId.isEmpty()) {
            LogWrapper.logWarn("executeBftCommand found null or empty command id");
            return false;
        }

        // An unknown id returns false without logging, and the caller decides how to report it.
        if (!bftCommands.containsKey(commandId)) {
            return false;
        }

        var cmd = bftCommands.get(commandId);

        // Every word after the id becomes an argument, giving an empty array when the id stands
        // alone. True is returned once run finishes, and an exception from run propagates to the
        // caller.
        var args = Arrays.copyOfRange(cmdParts, 1, cmdParts.length);
        cmd.run(args);
        return true;
    }
}
