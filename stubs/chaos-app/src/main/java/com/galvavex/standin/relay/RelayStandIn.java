/* Stand-in: plays the config server and the websocket relay that the plug-in uses on a dedicated server. */
package com.galvavex.standin.relay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP config server and websocket relay on 127.0.0.1. Each stdin line is sent to every session as
 * an event; "resend ID" sends an earlier message again. Usage: RelayStandIn &lt;data folder&gt;
 * [http port] [websocket port].
 */
public class RelayStandIn extends WebSocketServer {

    /** Same shape as the plug-in's ServerSocketMessage. */
    record ServerSocketMessage(String id, String type, String data) {}

    /** HTTP path -> file answered for it. */
    private static final Map<String, String> FILES = Map.of(
            "/config/translation", "translations.json",
            "/config/event_commands", "event_list.json",
            "/config/event_names", "event_texts.json");

    public RelayStandIn(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
    }

    @Override
    public void onStart() {
        System.out.println("relay listening on ws://127.0.0.1:" + getPort());
    }

    /** Any path is accepted. The session code is taken from the session_id query parameter. */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String res = handshake.getResourceDescriptor();
        int at = res.indexOf("session_id=");
        String code = at < 0 ? "(none)" : res.substring(at + "session_id=".length()).split("&")[0];
        conn.setAttachment(code);
        System.out.println("session " + code + " connected on " + res);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("session " + conn.getAttachment() + " closed " + code);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println("session " + conn.getAttachment() + " sent " + message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("error: " + ex);
    }

    public static void main(String[] args) throws Exception {
        Path folder = Path.of(args[0]);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        int wsPort = args.length > 2 ? Integer.parseInt(args[2]) : 18081;

        // Files are read at each request, so editing the folder changes the answers.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String file = FILES.get(path);
            boolean ok = file != null && exchange.getRequestMethod().equals("GET");
            byte[] body = ok ? Files.readAllBytes(folder.resolve(file)) : "not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", ok ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            System.out.println("http " + exchange.getRequestMethod() + " " + path + " -> " + (ok ? 200 : 404));
        });
        http.start();
        System.out.println("config server on http://127.0.0.1:" + httpPort + "/");

        RelayStandIn relay = new RelayStandIn(wsPort);
        relay.setReuseAddr(true);
        relay.start();

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String, String> sent = new HashMap<>();
        int nextId = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("quit")) {
            line = line.strip();
            if (line.isEmpty()) {
                continue;
            }
            String json;
            if (line.startsWith("resend ")) {
                json = sent.get(line.substring("resend ".length()).strip());
                if (json == null) {
                    System.out.println("no message with that id");
                    continue;
                }
            } else {
                String id = String.valueOf(++nextId);
                json = gson.toJson(new ServerSocketMessage(id, "event", line));
                sent.put(id, json);
            }
            relay.broadcast(json);
            System.out.println("sent to " + relay.getConnections().size() + ": " + json);
        }
        relay.stop(1000);
        http.stop(0);
        System.out.println("stopped");
    }
}
