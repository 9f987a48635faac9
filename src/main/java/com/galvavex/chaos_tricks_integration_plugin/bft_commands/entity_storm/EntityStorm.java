/*
 * Runs the "bft_entity_storm" command. It reads its parameters from the command arguments and
 * pushes duration, role and storm geometry into the shared manager held by ChaosPlugin. It then
 * enrolls each target player and spawns a first batch around them. The manager's own periodic tick
 * does the ongoing spawning and exploding, so this command only configures it and seeds the first
 * wave. It depends on that manager already existing.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.entity_storm;

import com.galvavex.chaos_tricks_integration_plugin.ChaosPlugin;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BooleanParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.FloatParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.StringParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;

import java.util.UUID;

public class EntityStorm implements IBftCommand {
    @Override
    public String getId() {
        return "bft_entity_storm";
    }

    @Override
    public void run(final String[] args) {
        var cmdParameters = new CmdParameters();
        cmdParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));
        var manager = ChaosPlugin.entityStormManager;
        // Without a manager the command logs and returns, so none of the parsed parameters are
        // applied anywhere.
        if (manager == null) {
            LogWrapper.logError(getId() + " entityStormManager null");
            return;
        }

        // Float parameters are truncated by the int cast, so 2.9 becomes 2. Duration is in
        // milliseconds and defaults to 60000, which is one minute.
        int duration = (int) cmdParameters.duration.value;
        boolean isAppend = cmdParameters.append.value;
        var role = cmdParameters.role.value;
        int count = (int) cmdParameters.count.value;
        int storm_spawn_radius = (int) cmdParameters.spawn_radius.value;
        int storm_min_height = (int) cmdParameters.min_height.value;
        int storm_max_height = (int) cmdParameters.max_height.value;
        int storm_spawn_interval = (int) cmdParameters.spawn_interval_ms.value;
        int storm_min_radius = (int) cmdParameters.min_explode_radius.value;
        int storm_max_radius = (int) cmdParameters.max_explode_radius.value;

        // The finish time is set before any player is enrolled. A tick that sees the new players
        // then compares against the updated deadline, not an expired one that would make it clear
        // them all straight away.
        manager.setFinishTime(duration, isAppend);
        manager.setEntityRole(role);
        manager.setStormParameters(storm_spawn_radius,
                storm_min_height,
                storm_max_height,
                storm_spawn_interval,
                storm_min_radius,
                storm_max_radius);

        // apply effect
        TargetPlayersUtil.executeForTargets((world, playerRef) -> {
            UUID uuid = playerRef.getUuid();
            LogWrapper.logInfo(getId()
                    + " apply storm effect to "
                    + uuid);
            // addTargetPlayer also drops any stored next-spawn deadline, so the periodic tick
            // spawns for this player on its next pass. The immediate spawnNow batch of `count`
            // entities is clamped by the manager to the per-player cap.
            manager.addTargetPlayer(uuid);
            // spawn now
            manager.spawnNow(playerRef, world, count);
        });

    }

    /**
     * Each parameter is built with a distinct index from 0 to 9 and a default value. Most defaults
     * come from EntityStormManager's constants: spawn radius 21 blocks, height 18 to 32, interval
     * 500 ms, explosion radius 2 to 3, role "Sheep" and count 1.
     */
    private static class CmdParameters extends BaseParameterContainer {
        /** duration ms */
        public FloatParam duration = new FloatParam(0, 1 * 60 * 1000f);

        /** append mode */
        public BooleanParam append = new BooleanParam(1, true);

        /** max horizontal distance from player */
        public FloatParam spawn_radius = new FloatParam(2, EntityStormManager.STORM_SPAWN_RADIUS);

        /** min height above player (blocks) */
        public FloatParam min_height = new FloatParam(3, EntityStormManager.STORM_MIN_HEIGHT);

        /** max height above player (blocks) */
        public FloatParam max_height = new FloatParam(4, EntityStormManager.STORM_MAX_HEIGHT);

        /**  spawn interval */
        public FloatParam spawn_interval_ms = new FloatParam(5, EntityStormManager.STORM_SPAWN_INTERVAL_MS);

        /** min explosion radius in blocks */
        public FloatParam min_explode_radius = new FloatParam(6, EntityStormManager.MIN_EXPLOSION_RADIUS);

        /** max explosion radius in blocks */
        public FloatParam max_explode_radius = new FloatParam(7, EntityStormManager.MAX_EXPLOSION_RADIUS);

        /** spawn entity role id */
        public StringParam role = new StringParam(8, EntityStormManager.DEFAULT_ROLE);

        /** spawn count */
        public FloatParam count = new FloatParam(9, 1);
    }

}
