// Stand-in for the Hytale server API: a command that only a player may run, on the player's
// world thread.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class AbstractPlayerCommand extends AbstractCommand {
    protected AbstractPlayerCommand(String name, String description) {
        super(name, description);
    }

    protected abstract void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> ref,
                                    PlayerRef playerRef, World world);

    @Override
    protected void run(CommandContext context) {
        PlayerRef player = PlayerRef.of(context.sender());
        if (player == null || player.getReference() == null) {
            context.sendMessage(Message.raw("This command can only be run by a player in a world"));
            return;
        }
        World world = Universe.get().getWorld(player.getWorldUuid());
        world.runInThread(() -> execute(context, world.getEntityStore().getStore(), player.getReference(), player, world));
    }
}
