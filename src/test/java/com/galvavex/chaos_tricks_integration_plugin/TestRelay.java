/*
 * Runs an HTTP server that answers /config/NAME from the bodies map and a websocket server that
 * records each connection's resource descriptor as it opens and closes. open fills bodies from the
 * example files, starts both servers, waits until the websocket side is listening, then writes
 * both ports into the ct.config_url and ct.relay_url system properties. Tests can change bodies,
 * read commandFetches to see whether the event list was fetched again, and push events with event,
 * which goes to every open connection. close stops both servers.
 */
package com.galvavex.chaos_tricks_integration_plugin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The test's own config server and relay on 127.0.0.1 ephemeral ports, answering the example
 * data of stubs/chaos-app/data; bodies can be changed by the test.
 */
final class TestRelay extends WebSocketServer {
    /** "translation", "event_commands", "event_names" -> body of config/NAME. */
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Incremented only for config/event_commands, so a test can tell whether the plug-in fetched
     * the event list again.
     */
    final AtomicInteger commandFetches = new AtomicInteger();
    /**
     * Holds the path and query of each connection as it opens; closed holds the same for each
     * close.
     */
    final List<String> opened = new CopyOnWriteArrayList<>();
    final List<String> closed = new CopyOnWriteArrayList<>();
    /**
     * Released by onStart; open waits on it so the websocket port is bound before setProperties
     * reads getPort.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    private HttpServer http;

    private TestRelay() {
        // Port 0 lets the system choose a free port; the real ports are read back in
        // setProperties.
        super(new InetSocketAddress("127.0.0.1", 0));
    }

    static TestRelay open() throws Exception {
        TestRelay relay = new TestRelay();
        // Resolved against the working directory, so the tests must run from a folder that has
        // stubs as a sibling.
        Path data = Path.of("../stubs/chaos-app/data");
        relay.bodies.put("translation", Files.readString(data.resolve("translations.json")));
        relay.bodies.put("event_commands", Files.readString(data.resolve("event_list.json")));
        relay.bodies.put("event_names", Files.readString(data.resolve("event_texts.json")));
        relay.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.http.createContext("/config/", exchange -> {
            // The name is everything after /config/, so /config/event_commands gives
            // event_commands; any method is answered the same way.
            String name = exchange.getRequestURI().getPath().substring("/config/".length());
            if (name.equals("event_commands")) {
                relay.commandFetches.incrementAndGet();
            }
            // A name missing from bodies gets 404 with an empty body, so a test can remove a key
            // to make that fetch fail.
            byte[] body = relay.bodies.getOrDefault(name, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(relay.bodies.containsKey(name) ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        relay.http.start();
        relay.start();
        relay.started.await();
        relay.setProperties();
        return relay;
    }

    /** Points the plug-in at this relay. */
    void setProperties() {
        // These are JVM-wide properties, so the most recently opened relay is the one the plug-in
        // is pointed at.
        System.setProperty("ct.config_url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        System.setProperty("ct.relay_url", "ws://127.0.0.1:" + getPort() + "/ws_session");
    }

    void event(String id, String data) {
        // The id comes from the caller, so a test can send the same id twice; every open
        // connection gets the message.
        broadcast(new Gson().toJson(Map.of("id", id, "type", "event", "data", data)));
    }

    void close() throws InterruptedException {
        // The HTTP side stops without waiting for exchanges in progress; the websocket side waits
        // up to 1 s.
        http.stop(0);
        stop(1000);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        opened.add(handshake.getResourceDescriptor());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        closed.add(conn.getResourceDescriptor());
    }

    /**
     * Messages from the plug-in are ignored; tests only check connections, fetches and the
     * plug-in's output.
     */
    @Override
    public void onMessage(WebSocket conn, String message) { }

    @Override
    public void onError(WebSocket conn, Exception ex) { }
}
