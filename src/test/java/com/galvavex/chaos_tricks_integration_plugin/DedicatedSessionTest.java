/*
 * Tests the dedicated-server flow by typing commands as players on one server linked to one
 * TestRelay, which records the session paths it opens and closes and pushes events by id. Before
 * each method, clear calls relay.setProperties and empties Output, so line checks see only that
 * method's output. startSession and stopSession type the commands and wait for the websocket
 * opening and the stopped broadcast. The shared EventServerReader confirms that no session is
 * left. The two ordered methods run first and the unordered ones after them.
 */
package com.galvavex.chaos_tricks_integration_plugin;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventServerReader;
import com.hypixel.hytale.standin.Output;
import com.hypixel.hytale.standin.StandInServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.await;
import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.awaitLine;
import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.hasLine;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * The dedicated server's jobs, driven as players and the relay would: sessions, the popup page,
 * relay events, config and debug commands. One plug-in and one relay for all methods; each method
 * ends its session. The debug method runs first, while the fetch errors are still logged.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DedicatedSessionTest {
    /**
     * The query string of a relay event; %s takes the EventID.
     */
    private static final String EVENT = "EventID=%s&UserName=Viewer&Cost=5&Lang=en&ExtraInfo=";
    private static TestRelay relay;
    private static StandInServer server;

    @BeforeAll
    static void startAll() throws Exception {
        relay = TestRelay.open();
        server = StandInHarness.start(false);
    }

    @AfterAll
    static void stopAll() throws Exception {
        server.stop();
        relay.close();
    }

    @BeforeEach
    void clear() {
        relay.setProperties();
        Output.clear();
    }

    private static void join(String name, boolean op) {
        // Players from earlier methods stay joined, so only absent ones join.
        if (server.player(name) == null) {
            server.join(name);
        }
        if (op) {
            server.op(name);
        }
    }

    /** Waits for the plug-in's side of the connection: the activation notice comes on a later tick. */
    private static void startSession(String name, String code) {
        join(name, true);
        server.type(name, "/chaos start " + code);
        awaitLine("websocket opened connection");
    }

    private static void stopSession(String name) {
        server.type(name, "/chaos stop");
        awaitLine("[broadcast] The integration has stopped");
    }

    private static long count(String text) {
        return Output.lines().stream().filter(line -> line.contains(text)).count();
    }

    @Test
    @Order(1)
    void debugFlipsTheModeAndTheFetchAddresses() {
        // With both properties cleared, the fetch uses the built-in production address, and
        // /chaos_debug switches it to the test address and back again.
        System.clearProperty("ct.config_url");
        System.clearProperty("ct.relay_url");
        join("Dan", true);
        server.type("Dan", "/chaos start 1");
        awaitLine("getRequest https://config.example/");
        server.type("Dan", "/chaos_debug");
        awaitLine("[chat Dan] Chaos Tricks: test mode is enabled");
        awaitLine("getRequest https://debug-config.example/");
        server.type("Dan", "/chaos_debug");
        awaitLine("[chat Dan] Chaos Tricks: production mode is enabled");
        server.type("Dan", "/chaos stop");
        // Stopping the only session also closes the relay connection.
        awaitLine("no sessions, force close connection");
    }

    @Test
    @Order(2)
    void startIsForOpsAndConnectsFetchesAndAnnounces() {
        join("Bob", false);
        server.type("Bob", "/chaos start 777");
        awaitLine("[chat Bob] You need to have OP to start session");
        assertFalse(EventServerReader.instance.anySessionActive());

        join("Alice", true);
        // /bft works like /chaos, and the code becomes the session_id in the relay path.
        server.type("Alice", "/bft start 12345");
        await(() -> relay.opened.contains("/ws_session?session_id=12345"), "the relay connection");
        awaitLine("initiating commands is finished");
        awaitLine("[broadcast] Integration started for Alice");
        stopSession("Alice");
    }

    @Test
    void listNamesThePlayersWithASession() {
        startSession("Alice", "12");
        server.type("Alice", "/chaos list");
        awaitLine("[chat Alice] Chaos Tricks integration is activated for players:\nAlice");
        stopSession("Alice");
    }

    @Test
    void stopEndsTheSessionAndTheConnection() {
        startSession("Alice", "34");
        stopSession("Alice");
        // The relay records the same path, with the code as session_id, as closed.
        await(() -> relay.closed.contains("/ws_session?session_id=34"), "the relay close");
        assertFalse(EventServerReader.instance.anySessionActive());
    }

    @Test
    void leavingEndsTheSession() {
        startSession("Eve", "78");
        // Leaving ends the session with the same broadcast as /chaos stop.
        server.leave("Eve");
        awaitLine("[broadcast] The integration has stopped");
        assertFalse(EventServerReader.instance.anySessionActive());
    }

    @Test
    void appShowsTheNoticeAndThePageWhoseApplyStartsASession() {
        join("Carol", true);
        server.type("Carol", "/chaos app");
        // Carol's join and /chaos app together give the notice twice, but the page opens only once
        // while it is still open.
        await(() -> count("[chat Carol] You've installed the mod on a dedicated server.") == 2, "the notice again");
        await(() -> count("[page Carol] opened") == 1, "no second page");
        server.ui("Carol", "#CloseButton", null);
        awaitLine("[page Carol] closed");

        server.type("Carol", "/chaos app");
        await(() -> count("[page Carol] opened") == 2, "the page");
        server.ui("Carol", "#ApplyButton", null);
        // Apply with an empty field is refused, and it still closes the page.
        awaitLine("invalid session id input");
        await(() -> count("[page Carol] closed") == 2, "the page closed");
        assertFalse(EventServerReader.instance.anySessionActive());

        server.type("Carol", "/chaos app");
        // Only the digits are kept, so "98-76 x" becomes session 9876.
        server.ui("Carol", "#InputField", "98-76 x");
        server.ui("Carol", "#ApplyButton", null);
        awaitLine("websocket opened connection");
        await(() -> relay.opened.contains("/ws_session?session_id=9876"), "the session of the digits");
        stopSession("Carol");
    }

    @Test
    void relayEventsRunOnceForTheSessionByTheDedicatedSettings() {
        join("Bob", false);
        startSession("Alice", "56");
        // With only the session player targeted and no chat echo, the tp event reaches Alice as a
        // title.
        server.type("Alice", "/chaos_config target_all false");
        server.type("Alice", "/chaos_config notify_chat false");
        relay.event("e1", EVENT.formatted("tp"));
        awaitLine("[title Alice] Viewer | Back home");
        awaitLine("[teleport Alice]");

        server.type("Alice", "/chaos_config target_all true");
        server.type("Alice", "/chaos_config notify_chat true");
        // With all players targeted, Bob, who has no session and is not op, gets the event too;
        // notify false stops the titles.
        server.type("Alice", "/chaos_config notify false");
        relay.event("e2", EVENT.formatted("effect"));
        awaitLine("[command Bob] echo \"[Chaos] Viewer (5): On fire\"");
        awaitLine("[effect Bob] Flame_Staff_Burn");
        relay.event("e2", EVENT.formatted("effect"));
        // The repeated id e2 is skipped, so the effect runs only once.
        awaitLine("websocket message id e2 is already processed, skip");
        // "Back home\"" would end the tp event's chat echo, which notify_chat false suppressed.
        assertFalse(hasLine("[teleport Bob]") || hasLine("[title Bob]") || hasLine("Back home\""));

        // Set back so that later methods see titles again.
        server.type("Alice", "/chaos_config notify true");
        stopSession("Alice");
    }

    @Test
    void configChangesAreConfirmedAndReduceLogsSilencesInfoLogs() {
        join("Fay", true);
        // /bft_config acts like /chaos_config.
        server.type("Fay", "/bft_config reduce_logs true");
        awaitLine("[chat Fay] Chaos Tricks configs have been changed.");
        join("Gus", false);
        // While reduce_logs is on, Gus's join logs no ready line; Hal's join, after it is turned
        // off, does.
        awaitLine("[page Gus] opened");
        server.type("Fay", "/chaos_config reduce_logs false");
        join("Hal", false);
        awaitLine("player ready: Hal");
        assertFalse(hasLine("player ready: Gus"));
    }
}
