/*
 * Sets the time of day in every world that holds at least one targeted player, and can announce
 * it. Parameters are parsed once. A set of already handled worlds, shared by the per-player
 * callbacks of this run, makes each world change and get its message only once, even when several
 * targets share it.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BooleanParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.FloatParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashSet;

public class SetTime implements IBftCommand {
    private static class CmdParameters extends BaseParameterContainer {
        /**
         * Time is given in hours and defaults to 12. Silent defaults to true, so nothing is
         * broadcast unless silent is set to false.
         */
        public FloatParam time = new FloatParam(0, 12);
        public BooleanParam silent = new BooleanParam(1, true);
    }

    @Override
    public String getId() {
        return "bft_set_time";
    }

    @Override
    public void run(String[] args) {
        CmdParameters cmdParameters = new CmdParameters();
        cmdParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));

        float time = cmdParameters.time.value;
        boolean silent = cmdParameters.silent.value;

        HashSet<World> usedWorlds = new HashSet<>();
        TargetPlayersUtil.executeForTargets((w, p) -> {
            if (usedWorlds.contains(w))
                return;
            usedWorlds.add(w);

            Store<EntityStore> store = w.getEntityStore().getStore();
            WorldTimeResource worldTimeResource = store.getResource(WorldTimeResource.getResourceType());
            // setDayTime takes a fraction of the day, so the hours are divided by HOURS_PER_DAY. A
            // time equal to half that constant becomes 0.5. No clamping is done here.
            worldTimeResource.setDayTime(time / WorldTimeResource.HOURS_PER_DAY, w, store);

            if (!silent) {
                Message msg = Message.translation("server.commands.time.set")
                        .param("worldName", w.getName())
                        .param("time", time + " hours");
                w.sendMessage(msg);
            }
        });
    }
}
