// Stand-in for the Hytale server API: a logger that prints each line to the console.
package com.hypixel.hytale.logger;

import com.hypixel.hytale.standin.Output;

public final class HytaleLogger {
    private final String name;

    private HytaleLogger(String name) {
        this.name = name;
    }

    public static HytaleLogger forEnclosingClass() {
        String caller = StackWalker.getInstance().walk(frames -> frames.skip(1).findFirst().orElseThrow().getClassName());
        return new HytaleLogger(caller.substring(caller.lastIndexOf('.') + 1));
    }

    public Api atInfo() {
        return new Api("INFO");
    }

    public Api atWarning() {
        return new Api("WARN");
    }

    public Api atSevere() {
        return new Api("SEVERE");
    }

    public final class Api {
        private final String level;

        private Api(String level) {
            this.level = level;
        }

        public void log(String message) {
            Output.print("[" + level + "] [" + name + "] " + message);
        }
    }
}
