// Stand-in for the Hytale server: the host's part. It makes one flat world, "default", loads
// one plug-in and plays what players do: join, leave, op, move, typed commands and page clicks.
package com.hypixel.hytale.standin;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.shape.Box;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.Constants;
import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.entity.UUIDComponent;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.movement.MovementStatesComponent;
import com.hypixel.hytale.server.core.event.EventRegistry;
import com.hypixel.hytale.server.core.event.events.player.PlayerConnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerReadyEvent;
import com.hypixel.hytale.server.core.modules.entity.component.BoundingBox;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.PluginLoader;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public final class StandInServer {
    private final World world;
    private final JavaPlugin plugin;

    private StandInServer(World world, JavaPlugin plugin) {
        this.world = world;
        this.plugin = plugin;
    }

    /**
     * Sets the server mode, makes the world, then loads the plug-in from the class loader and
     * runs its setup() and start().
     */
    public static StandInServer start(boolean singleplayer, ClassLoader pluginLoader) throws Exception {
        Constants.SINGLEPLAYER = singleplayer;
        World world = Universe.get().getDefaultWorld();
        if (world == null) {
            world = new World("default");
            Universe.get().addWorld(world);
        }
        JavaPlugin plugin = PluginLoader.load(pluginLoader);
        PluginLoader.enable(plugin);
        Output.print("[server] started " + plugin.getName() + " " + plugin.getManifest().getVersion()
                + (singleplayer ? " in a solo world" : " on a dedicated server"));
        return new StandInServer(world, plugin);
    }

    public World getWorld() {
        return world;
    }

    public PlayerRef player(String name) {
        return Universe.get().getPlayers().stream()
                .filter(p -> p.getUsername().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * A player connects: the entity with its components appears at the spawn, then the connect
     * and ready events fire, as the server fires them.
     */
    public PlayerRef join(String name) {
        return onWorld(() -> {
            UUID uuid = UUID.nameUUIDFromBytes(("player:" + name).getBytes(StandardCharsets.UTF_8));
            Transform transform = new Transform(world.getSpawnPoint(), new Vector3f(0, 0, 0));
            PlayerRef playerRef = new PlayerRef(uuid, name, transform);
            Player player = new Player(playerRef, world);

            Store<EntityStore> store = world.getEntityStore().getStore();
            Ref<EntityStore> ref = store.addEntity();
            store.putComponent(ref, PlayerRef.getComponentType(), playerRef);
            store.putComponent(ref, Player.getComponentType(), player);
            store.putComponent(ref, TransformComponent.getComponentType(), new TransformComponent(transform));
            store.putComponent(ref, HeadRotation.getComponentType(), new HeadRotation(new Vector3f(0, 0, 0)));
            store.putComponent(ref, BoundingBox.getComponentType(),
                    new BoundingBox(new Box(new Vector3d(-0.3, 0, -0.3), new Vector3d(0.3, 1.8, 0.3))));
            store.putComponent(ref, UUIDComponent.getComponentType(), new UUIDComponent(uuid));
            store.putComponent(ref, EntityStatMap.getComponentType(), new EntityStatMap(name, 100));
            store.putComponent(ref, EffectControllerComponent.getComponentType(), new EffectControllerComponent());
            store.putComponent(ref, MovementStatesComponent.getComponentType(), new MovementStatesComponent());

            playerRef.setReference(ref, world.getUuid());
            Universe.get().addPlayer(playerRef);
            Output.print("[join] " + name + " at " + transform.getPosition());
            EventRegistry.dispatch(new PlayerConnectEvent(playerRef));
            EventRegistry.dispatch(new PlayerReadyEvent(ref, player));
            return playerRef;
        });
    }

    public void leave(String name) {
        PlayerRef playerRef = player(name);
        if (playerRef == null) {
            Output.print("[server] no player " + name);
            return;
        }
        onWorld(() -> {
            EventRegistry.dispatch(new PlayerDisconnectEvent(playerRef));
            Ref<EntityStore> ref = playerRef.getReference();
            playerRef.setReference(null, null);
            ref.getStore().removeEntity(ref, com.hypixel.hytale.component.RemoveReason.UNLOAD);
            Universe.get().removePlayer(playerRef.getUuid());
            Output.print("[leave] " + name);
            return null;
        });
    }

    /**
     * As the server's op command: the player joins the admin group.
     */
    public void op(String name) {
        PlayerRef playerRef = player(name);
        if (playerRef != null) {
            PermissionsModule.get().addUserToGroup(playerRef.getUuid(), "hytale:Admin");
        }
    }

    public void move(String name, double x, double y, double z) {
        PlayerRef playerRef = player(name);
        onWorld(() -> {
            playerRef.getTransform().getPosition().assign(new Vector3d(x, y, z));
            Output.print("[move " + name + "] " + playerRef.getTransform().getPosition());
            return null;
        });
    }

    /**
     * The player types a command line; it goes through the command manager as from that player.
     */
    public void type(String name, String line) {
        PlayerRef playerRef = player(name);
        onWorld(() -> {
            HytaleServer.get().getCommandManager().handleCommand(playerRef, line);
            return null;
        });
    }

    /**
     * The player acts on an element of the open page: types text into it, or clicks it.
     */
    public void ui(String name, String element, String text) {
        PlayerRef playerRef = player(name);
        onWorld(() -> {
            Ref<EntityStore> ref = playerRef.getReference();
            ref.getStore().getComponent(ref, Player.getComponentType()).getPageManager().interact(element, text);
            return null;
        });
    }

    /**
     * Runs the plug-in's shutdown() and stops its tasks.
     */
    public void stop() {
        PluginLoader.disable(plugin);
        Output.print("[server] stopped");
    }

    private <T> T onWorld(java.util.concurrent.Callable<T> action) {
        CompletableFuture<T> result = new CompletableFuture<>();
        world.execute(() -> {
            try {
                result.complete(action.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.join();
    }
}
