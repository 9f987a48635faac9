package com.galvavex.chaos_tricks_integration_plugin;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.SocketMessage;
import com.google.gson.Gson;
import com.hypixel.hytale.standin.Output;
import com.hypixel.hytale.standin.StandInServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.awaitLine;
import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.hasLine;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The plug-in and the app in a solo world. The app is played by this test's websocket server on
 * the app's address, answering each request_* with JSON text. The methods run in order on one
 * started plug-in, which tries its socket every 5 s.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppConnectionTest {
    /**
     * This is the one answer the tests change; its first value, an unclosed array, does not parse,
     * which test 2 relies on.
     */
    static final String LIST = "request_event_list";
    /**
     * A parsable list for the party event: a 1000 ms wait, a loop run twice, a random block of
     * which one line runs, and a bft command, in the order test 4 expects at Alice.
     */
    static final String GOOD_LIST = """
            {"party": ["echo go %name%", "wait 1000", "loop 2", "echo looped", "loop_end",
                       "random", "echo pick a", "echo pick b", "random_end", "bft_give_item Rock_Stone 1"]}""";
    /**
     * A concurrent map, because onMessage reads it on the socket's thread while test 3 writes to
     * it.
     */
    static final Map<String, String> answers = new ConcurrentHashMap<>(Map.of(
            "request_mod_parameters", "{\"targetPlayer\": \"*\"}",
            "request_trans_list", """
                    {"translation": {"template_chat_alert": {"en": "echo \\"%username% (%cost%): %event_text%\\""}}}""",
            "request_event_texts", "{\"party\": {\"en\": \"Sheep party\"}}",
            LIST, "{\"party\": ["));
    static final String STARTED = "The Chaos Tricks integration has started";

    static StandInServer server;
    static App app;

    static class App extends WebSocketServer {
        App() {
            // setReuseAddr lets a new App bind this port straight after the previous one stops, as
            // tests 3 and 6 need.
            super(new InetSocketAddress("127.0.0.1", 13715));
            setReuseAddr(true);
            start();
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // Only the request's type is read; the reply repeats it with the stored answer, so an
            // unknown type gets null as its data.
            String type = new Gson().fromJson(message, SocketMessage.class).type;
            conn.send(new SocketMessage(type, answers.get(type)).toString());
        }

        void send(String type, String data) {
            broadcast(new SocketMessage(type, data).toString());
        }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onError(WebSocket conn, Exception ex) { }
        @Override public void onStart() { }
    }

    @AfterAll
    static void stop() throws Exception {
        app.stop(1000);
        server.stop();
    }

    @Test @Order(1)
    void firstPlayerIsOpAndAskedToStartTheApp() throws Exception {
        server = StandInHarness.start(true);
        server.join("Alice");
        // Alice, the first to join, lands in the admin group; no App runs yet, so she is asked to
        // start the app.
        awaitLine("[permissions] Alice joined hytale:Admin");
        awaitLine("[chat Alice] Please Start the integration in the Chaos Tricks App.");
    }

    @Test @Order(2)
    void brokenEventListSendsInitErrorAndNoStartNotice() {
        // Constructing App starts it; the plug-in's next retry connects and receives the broken
        // list.
        app = new App();
        awaitLine("[chat Alice] Init error, please restart the integration in the app");
        assertFalse(hasLine(STARTED));

        // Connected, but the app data has not all arrived: a second player is asked too, not op.
        server.join("Bob");
        awaitLine("[chat Bob] Please Start the integration in the Chaos Tricks App.");
        assertFalse(hasLine("[permissions] Bob"));
    }

    @Test @Order(3)
    void appDataStartsIntegrationAndNonOpsAreToldTheyNeedOp() throws Exception {
        answers.put(LIST, GOOD_LIST);
        // Restarting App makes the plug-in reconnect and fetch every answer again, now with
        // GOOD_LIST.
        app.stop(1000);
        app = new App();
        awaitLine("[chat Alice] " + STARTED);
        awaitLine("[chat Bob] " + STARTED);
        awaitLine("[chat Bob] Warning: not enough rights");
        assertFalse(hasLine("[chat Alice] Warning"));

        server.join("Carol");
        awaitLine("[chat Carol] " + STARTED);
    }

    @Test @Order(4)
    void appEventAlertsTargetsAndRunsItsLinesInOrder() {
        Output.clear();
        long sent = System.currentTimeMillis();
        // The alert keeps the apostrophe but drops the quotes ("Bob O'Neil"), while %name% becomes
        // Bob_ONeil, as asserted below.
        app.send("event", "EventID=party&UserName=Bob \"O'Neil\"&Cost=10&Lang=en&ExtraInfo=");
        awaitLine("[title Carol] Chaos Tricks | Sheep party");
        awaitLine("[inventory Alice] +1 Rock_Stone");
        // A wait counts 50 ms a tick, and the first tick may come at once.
        assertTrue(System.currentTimeMillis() - sent >= 950, "wait 1000 honoured");

        // The random pick is normalised so that either branch matches; the alert comes first, then
        // each line in turn, with the loop body twice.
        List<String> alice = Output.lines().stream()
                .filter(l -> l.startsWith("[command Alice]") || l.startsWith("[inventory Alice]"))
                .map(l -> l.replaceAll("pick [ab]", "pick")).toList();
        assertEquals(List.of("[command Alice] echo \"Bob O'Neil (10): Sheep party\"",
                "[command Alice] echo go Bob_ONeil", "[command Alice] echo looped", "[command Alice] echo looped",
                "[command Alice] echo pick", "[inventory Alice] +1 Rock_Stone"), alice);
    }

    @Test @Order(5)
    void targetPlayerChoosesTargetsAndEventsWaitForThem() {
        Output.clear();
        app.send("mod_parameters", "{\"targetPlayer\": \"CAROL\"}");
        app.send("event", "EventID=party&UserName=Eve&Cost=5");
        awaitLine("[inventory Carol] +1 Rock_Stone");
        assertFalse(hasLine("[title Alice]") || hasLine("[inventory Alice]"));

        Output.clear();
        app.send("mod_parameters", "{\"targetPlayer\": \"Dave\"}");
        app.send("event", "EventID=party&UserName=Eve&Cost=5");
        // The logged event JSON shows that the event arrived; there is still no EventNotify,
        // because there is no Dave yet. It runs when dave joins, matched regardless of case.
        awaitLine("{\"type\":\"event\"");
        StandInHarness.sleep(500);
        assertFalse(hasLine("EventNotify"), "no target yet: the event is kept");
        server.join("dave");
        awaitLine("[title dave] Chaos Tricks | Sheep party");
    }

    @Test @Order(6)
    void appClosingSendsStoppedAndReconnectAnnouncesStartAgain() throws Exception {
        Output.clear();
        app.stop(1000);
        // Closing App drops the socket and the stop notice reaches dave; the retry loop then finds
        // the new App.
        awaitLine("[chat dave] The Chaos Tricks integration has stopped");
        app = new App();
        awaitLine("[chat Alice] " + STARTED);
    }
}
