/*
 * Subcommand app under the chaos command. For the invoking player, it sends a request through
 * EventNotifyService to run the dedicated integration, then opens the session welcome page. The
 * Player component is looked up from the entity store. If it is absent, a warning is logged and
 * neither the request nor the page happens.
 */
package com.galvavex.chaos_tricks_integration_plugin.commands.session;

import com.galvavex.chaos_tricks_integration_plugin.services.EventNotifyService;
import com.galvavex.chaos_tricks_integration_plugin.ui.SessionWelcomeUI;
import com.galvavex.chaos_tricks_integration_plugin.util.LogWrapper;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import javax.annotation.Nonnull;

public class SessionAppCommand extends AbstractPlayerCommand {
    public SessionAppCommand() {
        super("app", "Show session popup");
    }

    @Override
    protected void execute(
            @Nonnull CommandContext context,
            @Nonnull Store<EntityStore> store,
            @Nonnull Ref<EntityStore> ref,
            @Nonnull PlayerRef playerRef,
            @Nonnull World world
    ) {
        var p = store.getComponent(ref, Player.getComponentType());
        if (p == null) {
            LogWrapper.logWarn("SessionAppCommand player null");
            return;
        }

        // This is sent before the page check, so every call issues the request even when the
        // welcome page, or any other custom page, is already showing.
        EventNotifyService.instance.sendRequestRunDedicatedIntegrationNotify(p);

        var page = p.getPageManager().getCustomPage();
        if (page != null) {
            return; //Already open custom page
        }

        // The page is opened directly here, not through WorldUtil.safeRunInWorld as on the
        // blank-id path of the start subcommand. CanDismiss is the page lifetime given to the
        // welcome UI.
        page = new SessionWelcomeUI(playerRef, CustomPageLifetime.CanDismiss);
        p.getPageManager().openCustomPage(ref, store, page);
    }
}
