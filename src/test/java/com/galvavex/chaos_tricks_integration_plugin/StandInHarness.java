package com.galvavex.chaos_tricks_integration_plugin;

import com.hypixel.hytale.standin.Output;
import com.hypixel.hytale.standin.StandInServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the plug-in in the stand-in server, from this class path, and waits for what the
 * stand-in prints.
 */
public final class StandInHarness {
    private StandInHarness() { }

    /**
     * Clearing before the start keeps lines from an earlier test's server from satisfying a later
     * awaitLine.
     */
    public static StandInServer start(boolean singleplayer) throws Exception {
        Output.clear();
        return StandInServer.start(singleplayer, StandInHarness.class.getClassLoader());
    }

    /**
     * Waits up to 10 s for a console line that contains the text, and returns it.
     */
    public static String awaitLine(String text) {
        // The whole buffer is scanned again on each 20 ms pass, so a line printed before the call
        // also matches, and the first match in print order is returned.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (String line : Output.lines()) {
                if (line.contains(text)) {
                    return line;
                }
            }
            sleep(20);
        }
        List<String> lines = Output.lines();
        // Shows at most the last 40 lines; with 100 lines, for example, it shows indexes 60 to 99.
        // fail throws, so the return below is never reached.
        fail("no line with \"" + text + "\" in:\n" + String.join("\n", lines.subList(Math.max(0, lines.size() - 40), lines.size())));
        return null;
    }

    /**
     * The condition is checked before the deadline, so one that already holds returns at once;
     * fail throws once 10 s have passed without it holding.
     */
    public static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static boolean hasLine(String text) {
        return Output.lines().stream().anyMatch(line -> line.contains(text));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so a polling loop goes on until its
            // own deadline.
            Thread.currentThread().interrupt();
        }
    }
}
