/*
 * Forces a named weather in every world that holds at least one targeted player, and can announce
 * it to that world. A set of handled worlds, shared by the per-player callbacks of one run, keeps
 * each world from being updated twice when several targets are in it.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BooleanParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.StringParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.hypixel.hytale.builtin.weather.resources.WeatherResource;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldConfig;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.HashSet;

public class SetWeather implements IBftCommand {
    private static class CmdParameters extends BaseParameterContainer {
        /**
         * The weather name defaults to an empty string and is passed through unchanged, with no
         * check against known weathers here. Silent defaults to true.
         */
        public StringParam name = new StringParam(0, "");
        public BooleanParam silent = new BooleanParam(1, true);
    }

    @Override
    public String getId() {
        return "bft_set_weather";
    }

    @Override
    public void run(String[] args) {
        CmdParameters cmdParameters = new CmdParameters();
        cmdParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));

        String name = cmdParameters.name.value;
        boolean silent = cmdParameters.silent.value;

        HashSet<World> usedWorlds = new HashSet<>();
        TargetPlayersUtil.executeForTargets((w, p) -> {
            if (usedWorlds.contains(w))
                return;
            usedWorlds.add(w);

            Store<EntityStore> store = w.getEntityStore().getStore();

            WeatherResource weatherResource = store.getResource(WeatherResource.getResourceType());
            // The forced weather is written both to the live world resource and to the world
            // config, so the running world and its stored settings agree.
            weatherResource.setForcedWeather(name);

            WorldConfig config = w.getWorldConfig();
            config.setForcedWeather(name);
            // Marks the config as changed after the edit. Skipping this would leave the config's
            // changed flag unset despite the new weather.
            config.markChanged();

            if (!silent) {
                Message msg = Message.translation("server.commands.weather.set.forcedWeatherSet")
                        .param("worldName", w.getName())
                        .param("weather", name);
                w.sendMessage(msg);
            }
        });
    }
}
