/*
 * Implements the bft_apply_effect command. Its named arguments are parsed into an effect id, a
 * duration and a silent flag. Then, for each target player, it finds the player's effect
 * controller and the effect asset, and adds the effect for that duration with OVERWRITE as the
 * overlap rule. A failed lookup logs an error and skips only that player, because it returns from
 * the lambda and not from run.
 */
package com.galvavex.chaos_tricks_integration_plugin.bft_commands;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BooleanParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.FloatParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.StringParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.interfaces.IBftCommand;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.TargetPlayersUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.EntityEffect;
import com.hypixel.hytale.server.core.asset.type.entityeffect.config.OverlapBehavior;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public class ApplyEffectToPlayer implements IBftCommand {

    /**
     * The numbers 0, 1 and 2 are the argument positions. With only an id given, the duration is 60
     * and silent is true, so no chat message is sent.
     */
    private static class CmdParameters extends BaseParameterContainer {
        public StringParam id = new StringParam(0, "");
        public FloatParam duration = new FloatParam(1, 60f);
        public BooleanParam silent = new BooleanParam(2, true);
    }

    private static final Message MESSAGE_EFFECT_APPLIED_SELF = Message.translation("server.commands.player.effect.apply.success.self");

    @Override
    public String getId() {
        return "bft_apply_effect";
    }

    @Override
    public void run(String[] args) {

        // Arguments are parsed once and the same values are used for every target player.
        CmdParameters cmdParameters = new CmdParameters();
        cmdParameters.parseParameters(CommandArgsReader.parseNamedArgs(args));

        TargetPlayersUtil.executeForTargets((w, p) -> {
            Ref<EntityStore> ref = p.getReference();
            if (ref == null) {
                LogWrapper.logError("bft_apply_effect getting entity store ref error");
                return;
            }

            Store<EntityStore> store = ref.getStore();

            EffectControllerComponent effectControllerComponent =
                    store.getComponent(ref, EffectControllerComponent.getComponentType());
            if (effectControllerComponent == null) {
                LogWrapper.logError("bft_apply_effect getting entity effect controller error");
                return;
            }

            // The id is turned into an index and then into an asset; an id that does not resolve
            // to an asset reaches the null check and is skipped with a log entry.
            int effectIndex = EntityEffect.getAssetMap().getIndex(cmdParameters.id.value);
            EntityEffect effect = EntityEffect.getAssetMap().getAsset(effectIndex);
            if (effect == null) {
                LogWrapper.logError("bft_apply_effect getting effect asset error");
                return;
            }

            float duration = cmdParameters.duration.value;
            // OverlapBehavior.OVERWRITE is the rule passed for the case where the player already
            // has this effect.
            effectControllerComponent.addEffect(ref, effect, duration, OverlapBehavior.OVERWRITE, store);

            // The confirmation is sent only when silent is explicitly false, and it fills in the
            // effect id and the duration.
            if (!cmdParameters.silent.value)
                p.sendMessage(MESSAGE_EFFECT_APPLIED_SELF
                        .param("effect", effect.getId())
                        .param("duration", duration));
        });
    }
}
