/*
 * Subcommand start under chaos, which links the invoking player to a session id from the app. In a
 * singleplayer world it only sends a translated refusal. A blank id opens the session welcome page
 * instead of starting anything. Any other id is registered with EventServerReader under the
 * player's UUID, after a short status message.
 */
package com.galvavex.chaos_tricks_integration_plugin.commands.session;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventServerReader;
import com.galvavex.chaos_tricks_integration_plugin.services.TransService;
import com.galvavex.chaos_tricks_integration_plugin.ui.SessionWelcomeUI;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.galvavex.chaos_tricks_integration_plugin.util.WorldUtil;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

public class SessionStartCommand extends AbstractPlayerCommand {
    @Nonnull
    private final RequiredArg<String> sessionIdArg =
            withRequiredArg("id", "Session id from the app", ArgTypes.STRING);

    public SessionStartCommand() {
        super("start", "Start integration session for the player");
    }

    @Override
    protected void execute(
            @Nonnull CommandContext context,
            @Nonnull Store<EntityStore> store,
            @Nonnull Ref<EntityStore> ref,
            @Nonnull PlayerRef playerRef,
            @Nonnull World world
    ) {
        // This is checked before the argument is read, so in a solo world neither the page nor any
        // session is touched.
        if (WorldUtil.isSoloWorld()) {
            var defaultMsg = "Don't need to use a server integration for Singleplayer world. Start the integration in the app.";
            var trans = TransService.instance.getTransOrDefault("server_integration_list_singleplayer", defaultMsg);
            context.sendMessage(Message.raw(trans));
            return;
        }

        var sessionId = sessionIdArg.get(context);
        // Guards against a null from the argument getter. The reply here is fixed English text,
        // not a translation.
        if (sessionId == null) {
            context.sendMessage(Message.raw("error, wrong session id format"));
            return;
        }

        // isBlank treats empty and whitespace-only ids alike, so an id of three spaces opens the
        // welcome page rather than registering a session.
        if (sessionId.isBlank()) {
            var p = store.getComponent(ref, Player.getComponentType());
            if (p == null) {
                LogWrapper.logError("chaos cmd got null player");
                return;
            }

            // The page check and the opening run inside WorldUtil.safeRunInWorld, labelled
            // openGui, with p, ref and store captured by the lambda. If a custom page is already
            // open, nothing new is shown.
            WorldUtil.safeRunInWorld(world, () -> {
                var page = p.getPageManager().getCustomPage();
                if (page != null) {
                    return; //Already open custom page
                }

                page = new SessionWelcomeUI(playerRef, CustomPageLifetime.CanDismiss);
                p.getPageManager().openCustomPage(ref, store, page);
            }, "openGui");
            return;
        }

        // The status message goes out before addSession, whatever that call then does. The session
        // is keyed by the player's UUID, while the message shows the username.
        context.sendMessage(Message.raw("try to start session for " + playerRef.getUsername()));
        EventServerReader.instance.addSession(playerRef.getUuid(), sessionId);
    }
}
