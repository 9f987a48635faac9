/*
 * Handles the bft_lava_stand command. Named arguments become a duration and an append flag, and
 * these set the end time on the manager held by the plugin. Each target player is then registered
 * with that manager, which does the lava work on its own ticks.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands.lava_stand;

import com.galvavex.chaos_tricks_integration_plugin.ChaosPlugin;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BooleanParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.FloatParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;

import java.util.UUID;

public class LavaStand implements IBftCommand {
    private static class CmdParameters extends BaseParameterContainer {
        public FloatParam duration = new FloatParam(0, 60000);
        public BooleanParam append = new BooleanParam(1, true);
    }

    @Override
    public String getId() {
        return "bft_lava_stand";
    }

    @Override
    public void run(String[] args) {
        CmdParameters cmdParameters = new CmdParameters();
        cmdParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));

        LavaStandManager manager = ChaosPlugin.lavaStandManager;
        if(manager == null) {
            LogWrapper.logError("bft_lava_stand lavaStandManager null");
            return;
        }

        // The float duration is truncated, so 1500.9 becomes 1500 ms.
        int durationInMs = (int) cmdParameters.duration.value;
        boolean append = cmdParameters.append.value;
        // This runs before players are added because the manager's tick drops all players once the
        // current time is past the end time, and an expired time would do that to players added
        // first.
        manager.setFinishTime(durationInMs, append);

        TargetPlayersUtil.executeForTargets((world, player) -> {
            UUID id = player.getUuid();
            LogWrapper.logInfo("bft_lava_stand apply lava effect to " + id);
            manager.addTargetPlayer(id);
        });
    }
}
