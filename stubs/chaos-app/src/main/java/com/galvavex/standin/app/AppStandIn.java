/* Stand-in: plays the desktop app that the plug-in talks to in a solo world. */
package com.galvavex.standin.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Websocket server on 127.0.0.1:13715. It answers the plug-in's requests with files from the data
 * folder and sends each stdin line as an event. Usage: AppStandIn &lt;data folder&gt;.
 */
public class AppStandIn extends WebSocketServer {

    /** Same shape as the plug-in's SocketMessage. */
    record SocketMessage(String type, String data) {}

    /** Request type -> file answered for it. */
    private static final Map<String, String> FILES = Map.of(
            "request_mod_parameters", "mod_parameters.json",
            "request_trans_list", "translations.json",
            "request_event_texts", "event_texts.json",
            "request_event_list", "event_list.json");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path folder;

    public AppStandIn(Path folder) {
        super(new InetSocketAddress("127.0.0.1", 13715));
        this.folder = folder;
    }

    @Override
    public void onStart() {
        System.out.println("app stand-in listening on ws://127.0.0.1:13715");
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("connected " + handshake.getResourceDescriptor());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("closed " + code);
    }

    /** The file is read at each request, so editing the folder changes the answers. */
    @Override
    public void onMessage(WebSocket conn, String message) {
        String type = gson.fromJson(message, SocketMessage.class).type();
        String file = FILES.get(type);
        if (file == null) {
            System.out.println("unknown request " + type);
            return;
        }
        try {
            conn.send(gson.toJson(new SocketMessage(type, Files.readString(folder.resolve(file)))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("answered " + type + " with " + file);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("error: " + ex);
    }

    public static void main(String[] args) throws Exception {
        AppStandIn server = new AppStandIn(Path.of(args[0]));
        server.setReuseAddr(true);
        server.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("quit")) {
            if (line.isBlank()) {
                continue;
            }
            server.broadcast(server.gson.toJson(new SocketMessage("event", line.strip())));
            System.out.println("sent event to " + server.getConnections().size() + ": " + line.strip());
        }
        server.stop(1000);
        System.out.println("stopped");
    }
}
