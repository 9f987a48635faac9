// Stand-in for the Hytale server: the console program. Usage:
//   java -jar hytale-server-standin-all.jar [--singleplayer] <plug-in jar>
// then one action a line: join NAME, leave NAME, op NAME, move NAME X Y Z, NAME /command args,
// NAME ui #Element [text], quit.
package com.hypixel.hytale.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class StandInConsole {
    private StandInConsole() { }

    public static void main(String[] args) throws Exception {
        boolean singleplayer = args.length > 1 && args[0].equals("--singleplayer");
        if (args.length == 0 || (args.length > 1 && !singleplayer)) {
            System.err.println("usage: java -jar hytale-server-standin-all.jar [--singleplayer] <plug-in jar>");
            System.exit(2);
        }
        URL jar = Path.of(args[args.length - 1]).toUri().toURL();
        StandInServer server = StandInServer.start(singleplayer, new URLClassLoader(new URL[]{jar}, StandInConsole.class.getClassLoader()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            try {
                handle(server, line.trim());
            } catch (Exception e) {
                Output.print("[server] " + line + " failed: " + e);
            }
        }
        server.stop();
        System.exit(0);
    }

    private static void handle(StandInServer server, String line) {
        String[] words = line.split("\\s+", 3);
        if (line.isEmpty()) {
            return;
        }
        if (words.length >= 2 && server.player(words[0]) != null && words[1].startsWith("/")) {
            server.type(words[0], line.substring(words[0].length()).trim());
            return;
        }
        if (words.length >= 3 && words[1].equals("ui")) {
            String[] rest = words[2].split("\\s+", 2);
            server.ui(words[0], rest[0], rest.length > 1 ? rest[1] : null);
            return;
        }
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "leave" -> server.leave(words[1]);
            case "op" -> server.op(words[1]);
            case "move" -> {
                String[] xyz = line.split("\\s+");
                server.move(xyz[1], Double.parseDouble(xyz[2]), Double.parseDouble(xyz[3]), Double.parseDouble(xyz[4]));
            }
            default -> Output.print("[server] unknown line: " + line);
        }
    }
}
