/*
 * Starts a fresh plug-in against TestRelay with an event_commands body that does not parse, starts
 * a session, and waits for at least two fetches, which shows that the fetch is retried. Putting
 * the good body back lets the commands load and the session start. Across all the failed fetches
 * the init error is broadcast exactly once.
 */
package com.galvavex.chaos_tricks_integration_plugin;

import com.hypixel.hytale.standin.Output;
import com.hypixel.hytale.standin.StandInServer;
import org.junit.jupiter.api.Test;

import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.await;
import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.awaitLine;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The config fetch of a fresh plug-in: an event list that does not parse.
 */
class ConfigFetchTest {
    @Test
    void unparsableEventListNotifiesOnceAndIsFetchedAgainUntilItParses() throws Exception {
        TestRelay relay = TestRelay.open();
        // put returns the previous, parsable body, which is kept to restore later.
        String good = relay.bodies.put("event_commands", "{\"tp\": [");
        StandInServer server = StandInHarness.start(false);
        server.join("Alice");
        server.op("Alice");
        server.type("Alice", "/chaos start 1");
        await(() -> relay.commandFetches.get() >= 1, "a fetch");
        await(() -> relay.commandFetches.get() >= 2, "a second fetch");

        relay.bodies.put("event_commands", good);
        awaitLine("initiating commands is finished");
        awaitLine("[broadcast] Integration started for Alice");
        assertEquals(1, Output.lines().stream().filter(l -> l.equals("[broadcast] Integration server init error")).count());
        server.stop();
        relay.close();
    }
}
