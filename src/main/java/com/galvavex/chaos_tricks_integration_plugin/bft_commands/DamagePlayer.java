/*
 * Implements the bft_damage command. Its named arguments are parsed into an amount, an optional
 * camera effect id and a damage cause. For each target player it gets the player's command sender
 * and entity ref, then builds a Damage from a command source labelled "Chaos". If an effect id was
 * given it attaches the camera effect, and it applies the result through
 * DamageSystems.executeDamage. A lookup that fails skips only that player.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.FloatParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.StringParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.camera.CameraEffect;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageCause;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageSystems;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class DamagePlayer implements IBftCommand {

    /**
     * With no arguments the command deals 1 damage with cause "COMMAND" and no camera effect.
     */
    private static class CmdParameters extends BaseParameterContainer {
        public FloatParam amount = new FloatParam(0, 1f);
        public StringParam effect = new StringParam(1, "");
        public StringParam cause = new StringParam(2, "COMMAND");
    }

    @Override
    public String getId() {
        return "bft_damage";
    }

    @Override
    public void run(String[] args) {
        CmdParameters cmdParameters = new CmdParameters();
        cmdParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));

        TargetPlayersUtil.executeForTargets((w, p) -> {
            // The sender is required to build the Damage.CommandSource; without one the player is
            // told in chat and the error is logged.
            var sender = WorldUtil.getPlayerSender(p);
            if (sender == null) {
                p.sendMessage(Message.raw("ChaosTricks: damage command sender error"));
                LogWrapper.logError("bft_damage getting damage sender error");
                return;
            }

            Ref<EntityStore> ref = p.getReference();
            if (ref == null) {
                LogWrapper.logError("bft_damage getting entity store ref error");
                return;
            }

            Store<EntityStore> store = ref.getStore();

            // The cause is built directly from the raw string argument, so any text is accepted
            // here.
            var damageCause = new DamageCause(cmdParameters.cause.value);
            Damage.CommandSource damageSource = new Damage.CommandSource(sender, "Chaos");
            float amount = cmdParameters.amount.value;
            Damage damageEvent = new Damage(damageSource, damageCause, amount);

            String effectId = cmdParameters.effect.value;
            // A null or empty effect id leaves the damage with no camera effect metadata, so the
            // damage is still applied, just with no camera effect.
            if (effectId != null && !effectId.isEmpty()) {
                // The camera effect is stored as an asset index looked up from the id, and it
                // travels with the damage in its meta store under Damage.CAMERA_EFFECT.
                var effect = new Damage.CameraEffect(CameraEffect.getAssetMap().getIndex(effectId));
                damageEvent.getMetaStore().putMetaObject(Damage.CAMERA_EFFECT, effect);
            }

            DamageSystems.executeDamage(ref, store, damageEvent);
        });
    }
}
