/*
 * Shows a page where a player types a session code and then applies or dismisses it. build loads
 * the page layout and binds three client events: edits to the input field send its current text,
 * and the two buttons each send an action name. handleDataEvent receives each event decoded
 * through Data.CODEC and stores typed text in enteredText on edit events. On apply it strips the
 * stored text to digits and registers it with EventServerReader under the player's UUID, and both
 * buttons close the page afterwards.
 */
package com.galvavex.chaos_tricks_integration_plugin.ui;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventServerReader;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public class SessionWelcomeUI extends InteractiveCustomUIPage<SessionWelcomeUI.Data> {
    // region data class
    public static class Data
    {
        public static final BuilderCodec<Data> CODEC = BuilderCodec.builder(Data.class, Data::new)
                .append(new KeyedCodec<>("@InputField", Codec.STRING),
                        (i, s) -> i.value = s,
                        i -> i.value).add()
                .append(new KeyedCodec<>("Action", Codec.STRING),
                        (i, s) -> i.action = s,
                        i -> i.action).add()
                .build();

        private String action;
        private String value;
    }
    // endregion data class

    private final String APPLY_EVENT = "apply";
    private final String CLOSE_EVENT= "close";

    /**
     * Latest field text, kept across events because the apply event carries only an action and not
     * the field value.
     */
    private String enteredText;

    public SessionWelcomeUI(@Nonnull PlayerRef playerRef, @Nonnull CustomPageLifetime lifetime) {
        super(playerRef, lifetime, Data.CODEC);
    }

    @Override
    public void build(@Nonnull Ref<EntityStore> ref, @Nonnull UICommandBuilder uiCommandBuilder, @Nonnull UIEventBuilder uiEventBuilder, @Nonnull Store<EntityStore> store) {

        uiCommandBuilder.append("SessionWelcomeUI.ui");

        // Each change sends the field's current value under "@InputField", and the event arrives
        // with no action set.
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.ValueChanged, "#InputField", EventData.of("@InputField", "#InputField.Value"), false);

        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#ApplyButton", EventData.of("Action", APPLY_EVENT));
        uiEventBuilder.addEventBinding(CustomUIEventBindingType.Activating, "#CloseButton", EventData.of("Action", CLOSE_EVENT));
    }

    @Override
    public void handleDataEvent(@Nonnull Ref<EntityStore> ref, @Nonnull Store<EntityStore> store, @Nonnull Data data) {

        super.handleDataEvent(ref, store, data);

        LogWrapper.logInfo("SessionWelcomeUI event " + data.action + " value " + data.value);

        if (APPLY_EVENT.equals(data.action)) {
            // apply session id

            var world = WorldUtil.getPlayerWorld(this.playerRef);

            // If no world is found for the player or no text was typed, the page closes without
            // starting a session.
            if (world != null && this.enteredText != null && !this.enteredText.isBlank()) {
                this.playerRef.sendMessage(Message.raw("try to start session for " + this.playerRef.getUsername()));

                // keep only the digits of the entered text
                String validSessionId = this.enteredText
                        .chars()
                        .filter(Character::isDigit)
                        .mapToObj(charCode -> String.valueOf((char) charCode))
                        .collect(Collectors.joining());

                LogWrapper.logInfo("session ui code " + validSessionId);

                // For example, "12-34 ab5" becomes "12345"; non-blank text with no digits, such as
                // "abc", reaches addSession as an empty ID.
                EventServerReader.instance.addSession(this.playerRef.getUuid(), validSessionId);
            }
            else {
                LogWrapper.logInfo("invalid session id input, skip starting integration");
            }

            // Both outcomes of apply close the page, so a skipped entry does not leave the page
            // open for another try.
            this.sendUpdate();
            this.close();
        }
        else if (CLOSE_EVENT.equals(data.action)) {
            this.sendUpdate();
            this.close();
        }
        else {
            // Any event whose action matches neither button, such as a field edit, lands here and
            // records the typed text.
            this.enteredText = data.value;

            this.sendUpdate();
        }
    }
}
