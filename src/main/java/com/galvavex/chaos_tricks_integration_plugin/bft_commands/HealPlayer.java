/*
 * Implements the bft_heal command, which has one named argument: a percent, defaulting to 100. For
 * each target player it reads the health stat from the EntityStatMap. A percent of 100 or more, or
 * a negative percent, sets health to its maximum; any other value adds that percent of the health
 * range to the current health. A failed lookup logs an error and skips only that player.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.FloatParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatValue;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class HealPlayer implements IBftCommand {

    private static class CmdParameters extends BaseParameterContainer {
        public FloatParam percent = new FloatParam(0, 100);
    }

    @Override
    public String getId() {
        return "bft_heal";
    }

    @Override
    public void run(String[] args) {
        CmdParameters cmdParameters = new CmdParameters();
        cmdParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));

        TargetPlayersUtil.executeForTargets((w, p) -> {
            Ref<EntityStore> ref = p.getReference();
            if (ref == null) {
                LogWrapper.logError("bft_heal getting entity store ref error");
                return;
            }

            Store<EntityStore> store = ref.getStore();

            EntityStatMap stats = store.getComponent(ref, EntityStatMap.getComponentType());
            if (stats == null) {
                LogWrapper.logError("bft_heal getting stats component error");
                return;
            }

            EntityStatValue healthStat = stats.get(DefaultEntityStatTypes.getHealth());
            if (healthStat == null) {
                LogWrapper.logError("bft_heal getting health stat error");
                return;
            }

            float percent = cmdParameters.percent.value;
            // Values outside 0 to 100 never reach the formula: 100 and above, and any negative
            // value, both mean full health.
            if (percent >= 100 || percent < 0) {
                stats.maximizeStatValue(healthStat.getIndex());
            } else {
                // The added amount is a share of the range, not of current health. For example,
                // min 0, max 200 and percent 25 give (200 - 0) * 25 / 100 = 50, which is added to
                // the current value, and percent 0 adds nothing.
                float health = (healthStat.getMax() - healthStat.getMin()) * percent / 100;
                stats.addStatValue(healthStat.getIndex(), health);
            }

        });
    }
}
