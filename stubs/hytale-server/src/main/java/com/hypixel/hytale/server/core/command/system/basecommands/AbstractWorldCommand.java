// Stand-in for the Hytale server API: a command that runs on a world's thread: the sender's
// world, or the first world for a sender that is not a player.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.AbstractCommand;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class AbstractWorldCommand extends AbstractCommand {
    protected AbstractWorldCommand(String name, String description) {
        super(name, description);
    }

    protected abstract void execute(CommandContext context, World world, Store<EntityStore> store);

    @Override
    protected void run(CommandContext context) {
        PlayerRef player = PlayerRef.of(context.sender());
        World world = player != null ? Universe.get().getWorld(player.getWorldUuid()) : Universe.get().getDefaultWorld();
        world.runInThread(() -> execute(context, world, world.getEntityStore().getStore()));
    }
}
