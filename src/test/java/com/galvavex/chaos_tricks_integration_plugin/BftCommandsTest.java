/*
 * Runs each bft_* line straight through CommandHandler.executeBftCommand on a server started once
 * for the class, then checks components, blocks, fluids and the console lines captured by Output.
 * The run helper joins or reuses a player, moves them, makes them the only target through
 * SettingsService, and requires the line to be accepted. The other helpers read health, NPCs,
 * positions, blocks and lava. All tests share one world, so each uses its own player and x range
 * and filters NPCs and lines by place. targetAllPlayers is off by default and switched on only
 * briefly in one test.
 */
package com.galvavex.chaos_tricks_integration_plugin;

import com.galvavex.chaos_tricks_integration_plugin.services.CommandHandler;
import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.hypixel.hytale.builtin.teleport.components.TeleportHistory;
import com.hypixel.hytale.builtin.weather.resources.WeatherResource;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.entity.Frozen;
import com.hypixel.hytale.server.core.entity.effect.EffectControllerComponent;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.modules.entity.component.HeadRotation;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.player.PlayerSkinComponent;
import com.hypixel.hytale.server.core.modules.entitystats.EntityStatMap;
import com.hypixel.hytale.server.core.modules.entitystats.asset.DefaultEntityStatTypes;
import com.hypixel.hytale.server.core.modules.time.WorldTimeResource;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.standin.Output;
import com.hypixel.hytale.standin.StandInServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.function.Predicate;

import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.await;
import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.awaitLine;
import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.hasLine;
import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.sleep;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each bft_* command line run through CommandHandler on a player of the stand-in server, as an
 * event's command line reaches it, then the stand-in's state afterwards. Every test has its own
 * player at its own place; each run targets only that player, as the relay's events do.
 */
class BftCommandsTest {
    private static StandInServer server;
    private static World world;

    @BeforeAll
    static void start() throws Exception {
        server = StandInHarness.start(false);
        world = server.getWorld();
        // Off, so that setTargetPlayer in run picks the single target;
        // setTimeAndWeatherOncePerWorld turns it on for one line.
        SettingsService.instance.dedicatedServerData.targetAllPlayers = false;
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * The player joins (first time) and stands at x 64 z, as the only target of the line.
     */
    private static PlayerRef run(String name, double x, double z, String line) {
        // player returns null for a name not yet joined, so repeated runs reuse the same player
        // and inventory.
        PlayerRef p = server.player(name) != null ? server.player(name) : server.join(name);
        server.move(name, x, 64, z);
        SettingsService.instance.setTargetPlayer(p);
        // Even the faulty lines below return true; their errors appear only as log or chat lines.
        assertTrue(CommandHandler.instance.executeBftCommand(line), line);
        return p;
    }

    private static <T> T component(PlayerRef p, ComponentType<EntityStore, T> type) {
        return p.getReference().getStore().getComponent(p.getReference(), type);
    }

    private static float health(PlayerRef p) {
        return component(p, EntityStatMap.getComponentType()).get(DefaultEntityStatTypes.getHealth()).get();
    }

    /**
     * Only NPCs with a transform are kept, so their position can be read; the filter then limits
     * them to one test's area.
     */
    private static List<Ref<EntityStore>> npcs(Predicate<Ref<EntityStore>> filter) {
        Store<EntityStore> store = world.getEntityStore().getStore();
        return store.getEntities().stream()
                .filter(r -> store.getComponent(r, NPCEntity.getComponentType()) != null
                        && store.getComponent(r, TransformComponent.getComponentType()) != null)
                .filter(filter).toList();
    }

    private static Vector3d position(Ref<EntityStore> ref) {
        return ref.getStore().getComponent(ref, TransformComponent.getComponentType()).getPosition();
    }

    /**
     * The console lines with the prefix about a place whose x matches the pattern.
     */
    private static List<String> lines(String prefix, String x) {
        // The pattern must match every digit before the decimal point after " at ", so for example
        // (29|30)\d accepts "at 301.4" but not "at 3010.4".
        return Output.lines().stream().filter(l -> l.startsWith(prefix) && l.matches(".* at " + x + "\\..*")).toList();
    }

    private static List<String> spawnedSheep(String x) {
        // Landing lines are dropped so that each NPC counts once; the third space-separated word
        // is the Sheep#… name.
        return lines("[npc default] Sheep#", x).stream().filter(l -> !l.contains("landed")).map(l -> l.split(" ")[2]).toList();
    }

    private static String block(int x, int y, int z) {
        return world.getBlockType(x, y, z).getId();
    }

    private static boolean lava(int x, int y, int z) {
        // getFluid is null where there is no fluid, so it is checked before its id is read.
        return world.getFluid(x, y, z) != null && world.getFluid(x, y, z).getId().equals("Fluid_Lava");
    }

    @Test
    void giveItemFillsHotbarFirstAndDropsTheRest() {
        PlayerRef p = run("Gina", 0.5, 0.5, "bft_give_item Rock_Stone 5 0.5");
        awaitLine("[inventory Gina] +5 Rock_Stone");
        var inventory = component(p, Player.getComponentType()).getInventory();
        ItemStack first = inventory.getHotbar().getItemStack(0);
        assertEquals(5, first.getQuantity());
        assertEquals(0.5f, first.getDurability());

        // 45 slots of 100: the one stack of 5 is topped up to 100, 44 more slots fill, 5 drop
        run("Gina", 0.5, 0.5, "bft_give_item Rock_Stone 4500 0.5");
        // Storage slot 35 holding a full 100 shows that the overflow filled the storage as well as
        // the hotbar.
        awaitLine("[drop Gina] 5 Rock_Stone");
        assertEquals(100, inventory.getStorage().getItemStack(35).getQuantity());

        run("Gina", 0.5, 0.5, "bft_give_item");
        awaitLine("GiveItem error: item id");
    }

    @Test
    void spawnNpcPlacesScaledFrozenNpcsAroundThePlayer() {
        // The ring of 2 to 5 blocks, the frozen state and the scale of 1.5 checked below all come
        // from this line's arguments.
        run("Nora", 30.5, 0.5, "bft_spawn_npc Sheep 3 2 5 0 1.5 0 false true particleEffect=Smoke_Puff soundEffect=SFX_Sheep_Spawn");
        // Being frozen and within 10 blocks of x 30 separates these sheep from the NPCs of other
        // tests.
        Predicate<Ref<EntityStore>> frozenNearNora = r -> Math.abs(position(r).x - 30) < 10
                && r.getStore().getComponent(r, Frozen.getComponentType()) != null;
        await(() -> npcs(frozenNearNora).size() == 3, "three frozen sheep");
        for (Ref<EntityStore> sheep : npcs(frozenNearNora)) {
            Vector3d pos = position(sheep);
            // x and z are floored to the block: its centre is within 0.71 of the point
            double distance = Math.hypot(pos.x + 0.5 - 30.5, pos.z + 0.5 - 0.5);
            // A block centre lies within half a diagonal (about 0.707) of any point in the block,
            // so a ring of 2 to 5 widens to 1.29 to 5.71.
            assertTrue(distance >= 1.29 && distance <= 5.71, "distance " + distance);
            assertTrue(pos.y < 65, "on the ground: " + pos.y);
            // facing the player is on by default; yaw 0 looks along -z
            float yaw = sheep.getStore().getComponent(sheep, HeadRotation.getComponentType()).getRotation().getYaw();
            double dx = 30.5 - pos.x, dz = 0.5 - pos.z;
            // With yaw 0 along -z, the view direction is (-sin yaw, -cos yaw); its dot product
            // with the offset to Nora equals the offset's length only when the sheep looks
            // straight at her.
            assertEquals(Math.hypot(dx, dz), -Math.sin(yaw) * dx - Math.cos(yaw) * dz, 1e-3, "faces Nora");
        }
        assertTrue(hasLine("scale 1.5"));
        awaitLine("[particle default] Smoke_Puff");
        awaitLine("[sound default] SFX_Sheep_Spawn (SFX)");

        // in front of the player (yaw 0 looks along -z), after a delay, with a random skin
        run("Nora", 30.5, 0.5, "bft_spawn_npc Cow facingSpawn=true rMin=3 randomModel=true delay=300");
        Predicate<Ref<EntityStore>> skinnedCow = r -> r.getStore().getComponent(r, PlayerSkinComponent.getComponentType()) != null
                && r.getStore().getComponent(r, NPCEntity.getComponentType()).getRoleName().equals("Cow");
        await(() -> npcs(skinnedCow).size() == 1, "a cow with a skin");
        Ref<EntityStore> cow = npcs(skinnedCow).getFirst();
        // Three blocks along -z from z 0.5 gives -2.5, floored to -3; x 30.5 floors to 30.
        assertEquals(30, position(cow).x);
        assertEquals(-3, position(cow).z);

        run("Nora", 30.5, 0.5, "bft_spawn_npc Wolf");
        // An unknown role is reported in the player's chat rather than as a failed run.
        awaitLine("[chat Nora] Unknown NPC role: Wolf");
    }

    @Test
    void damageLowersHealthWithCameraEffect() {
        PlayerRef p = run("Dan", 0.5, 0.5, "bft_damage 25 Impact_Shake");
        awaitLine("[camera Dan] Impact_Shake");
        // From the full 100, 25 damage leaves 75.
        await(() -> health(p) == 75, "health 75");
    }

    @Test
    void applyEffectPutsTheEffectOnThePlayer() {
        PlayerRef p = run("Effi", 0.5, 0.5, "bft_apply_effect Poison 5 false");
        awaitLine("[effect Effi] Poison for 5.0 s");
        awaitLine("[chat Effi] server.commands.player.effect.apply.success.self");
        assertTrue(component(p, EffectControllerComponent.getComponentType()).hasEffect("Poison"));

        run("Effi", 0.5, 0.5, "bft_apply_effect Nothing_Such");
        awaitLine("bft_apply_effect getting effect asset error");
    }

    @Test
    void healAddsShareOfRangeAndNegativeFills() {
        PlayerRef p = run("Hal", 0.5, 0.5, "bft_damage 60");
        await(() -> health(p) == 40, "health 40");
        // The 25 is a share of the 0 to 100 range, so it adds 25 points: 40 becomes 65, and -1
        // fills to 100.
        run("Hal", 0.5, 0.5, "bft_heal 25");
        await(() -> health(p) == 65, "health 65");
        run("Hal", 0.5, 0.5, "bft_heal -1");
        await(() -> health(p) == 100, "health 100");
    }

    @Test
    void killPlayerDiesWithTheText() {
        PlayerRef p = run("Kim", 0.5, 0.5, "bft_kill_player Chaos_took_you");
        awaitLine("[death Kim] Chaos took you");
        // Health ends at exactly 0; the death line shows the underscores of the argument as
        // spaces.
        assertEquals(0, health(p));
    }

    @Test
    void tpHomeRecordsHomeAndTeleportsToRespawn() {
        PlayerRef p = run("Tess", 10.5, 20.5, "bft_tp_home");
        // Tess stood at 10.5, 20.5 and is moved to the respawn point at 0.5, 64, 0.5; the last
        // TeleportHistory entry, Home, keeps the old z of 20.5.
        awaitLine("[teleport Tess] 0.5 64.0 0.5");
        TeleportHistory.Entry entry = component(p, TeleportHistory.getComponentType()).getEntries().getLast();
        assertEquals("Home", entry.name());
        assertEquals(20.5, entry.position().z);
        assertEquals(0.5, p.getTransform().getPosition().z);
    }

    @Test
    void setTimeAndWeatherOncePerWorld() {
        // Wes is a second player in the same world, so the all-players run below has two targets.
        server.join("Wes");
        run("Walt", 0.5, 0.5, "bft_set_weather Rain false");
        awaitLine("[world default] server.commands.weather.set.forcedWeatherSet");
        Store<EntityStore> store = world.getEntityStore().getStore();
        assertEquals("Rain", store.getResource(WeatherResource.getResourceType()).getForcedWeather());
        assertEquals("Rain", world.getWorldConfig().getForcedWeather());

        // every joined player is a target, all in one world: the time is set and told once
        SettingsService.instance.dedicatedServerData.targetAllPlayers = true;
        run("Walt", 0.5, 0.5, "bft_set_time 18 false");
        // Reset at once, because later tests share the static SettingsService.
        SettingsService.instance.dedicatedServerData.targetAllPlayers = false;
        awaitLine("[world default] server.commands.time.set");
        // Hour 18 of a 24-hour day is 18/24 = 0.75 of it.
        assertEquals(0.75, store.getResource(WorldTimeResource.getResourceType()).getDayTime());
        // A single time line for two targets shows the time is set once per world, not once per
        // player.
        assertEquals(1, Output.lines().stream().filter(l -> l.startsWith("[time default]")).count());
    }

    @Test
    void spawnPrefabPlacesAtThePlayersBlockAndCentresThePlayer() {
        // At x -100.3, z -0.7, Pia's block is -101, -1 after flooring; the prefab is checked
        // around it, and afterwards she stands at that block's centre, -100.5, -0.5.
        PlayerRef p = run("Pia", -100.3, -0.7, "bft_spawn_prefab example/hut");
        awaitLine("spawned prefab: example/hut.prefab.json");
        assertEquals("Wood_Oak_Planks", block(-101, 63, -1));
        assertEquals("Wood_Oak_Planks", block(-102, 65, -2));
        assertEquals("Empty", block(-101, 65, 0));
        assertEquals("Soil_Grass", block(-100, 66, 0));
        await(() -> p.getTransform().getPosition().x == -100.5 && p.getTransform().getPosition().z == -0.5, "centred");

        run("Pia", -100.5, -0.5, "bft_spawn_prefab example/none");
        awaitLine("prefab not found: example/none.prefab.json");
    }

    @Test
    void lavaStandCracksThePathThenLavaAndEndsWithItsTime() {
        run("Liv", -199.5, 0.5, "bft_lava_stand 2500");
        // The block under Liv cracks first: x -199.5 floors to -200, and y 63 is just below her
        // feet at 64.
        awaitLine("[block default] -200 63 0 Rock_Volcanic_Cracked_Lava");
        // Walking three blocks along +x cracks each block she passes, -199 and -198 included.
        server.move("Liv", -196.5, 64, 0.5);
        awaitLine("[block default] -197 63 0 Rock_Volcanic_Cracked_Lava");
        assertTrue(hasLine("[block default] -199 63 0 Rock_Volcanic_Cracked_Lava"));
        assertTrue(hasLine("[block default] -198 63 0 Rock_Volcanic_Cracked_Lava"));
        // appended to the running one: 5 s in all
        run("Liv", -196.5, 0.5, "bft_lava_stand 2500 true");
        await(() -> lava(-200, 63, 0) && lava(-199, 63, 0) && lava(-198, 63, 0) && lava(-197, 63, 0), "lava on the path");

        // 60 ticks (3 s) on one block, past the first 2.5 s: the 3x3 around it turns to lava
        await(() -> lava(-198, 63, 1) && lava(-196, 63, -1), "lava around");
        // The stand ends by itself after the 5 s, so a later move cracks nothing at -191.
        awaitLine("lava stand stopped");
        server.move("Liv", -190.5, 64, 0.5);
        sleep(500);
        assertFalse(hasLine("-191 63 0 Rock_Volcanic_Cracked_Lava"));
    }

    @Test
    void entityStormDropsBurningNpcsThatExplodeIntoCraters() {
        run("Stu", 300.5, 0.5, "bft_entity_storm 1200 true 3 4 4 400 2 2 Sheep 2");
        awaitLine("entity storm stopped");
        // Each storm NPC is removed after it explodes; the x > 290 filter leaves out other tests'
        // NPCs.
        await(() -> npcs(r -> position(r).x > 290).isEmpty(), "every storm sheep gone");

        List<String> spawned = spawnedSheep("(29|30)\\d");
        assertTrue(spawned.size() >= 3, spawned.toString());
        for (String sheep : spawned) {
            assertTrue(hasLine("[effect " + sheep + "] Flame_Staff_Burn"), sheep);
            assertTrue(hasLine("[scale] " + sheep), sheep);
            assertTrue(hasLine("[npc default] " + sheep + " removed"), sheep);
        }
        // one explosion for each, with a crater under it (the line's x and z are rounded, but
        // the crater's inner cells are always cleared)
        List<String> explosions = lines("[explosion default]", "(29|30)\\d");
        assertEquals(spawned.size(), explosions.size());
        for (String explosion : explosions) {
            String[] at = explosion.split(" ");
            // Take the explosion line's y, subtract 0.8, round, then go one lower to get the
            // crater's inner cell, for example 64.8 gives 64 - 1 = 63.
            int y = (int) Math.round(Double.parseDouble(at[4]) - 0.8) - 1;
            assertEquals("Empty", block((int) Math.floor(Double.parseDouble(at[3])), y, (int) Math.floor(Double.parseDouble(at[5]))), explosion);
        }
        sleep(500);
        // Half a second later no sheep has come back, so nothing spawns after the storm stops.
        assertTrue(npcs(r -> position(r).x > 290).isEmpty(), "no sheep after the storm");
    }

    /**
     * The sound of each landing goes to a target player: with none left, the storm's NPCs still
     * explode once and are removed.
     */
    @Test
    void entityStormNpcsExplodeOnceAfterThePlayerLeft() {
        run("Lea", 500.5, 0.5, "bft_entity_storm 1000 true 3 10 10 400 2 2 Sheep 2");
        await(() -> !spawnedSheep("(49|50)\\d").isEmpty(), "storm sheep");
        // Lea leaves once sheep exist, so the landings have no target player for their sound.
        server.leave("Lea");
        await(() -> npcs(r -> position(r).x > 490).isEmpty(), "every storm sheep gone");
        // One explosion per spawned sheep: none missing and none doubled.
        assertEquals(spawnedSheep("(49|50)\\d").size(), lines("[explosion default]", "(49|50)\\d").size());
    }
}
