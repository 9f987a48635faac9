package com.galvavex.chaos_tricks_integration_plugin;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.EventDataFromApp;
import com.galvavex.chaos_tricks_integration_plugin.services.CommandsService;
import com.galvavex.chaos_tricks_integration_plugin.services.EventHandler;
import com.hypixel.hytale.standin.Output;
import com.hypixel.hytale.standin.StandInServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.awaitLine;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules an event's lines rest on, run as the reader hands an event over: the app's event line
 * becomes EventDataFromApp and goes to EventHandler, whose tick task runs the lines on Alice.
 */
class EventRulesTest {
    static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StandInHarness.start(false);
        server.join("Alice");
        CommandsService.instance.initFromJSON("""
                {"blocks": ["echo t0", "loop 2", "loop 3", "echo inner", "loop_end",
                            "random", "echo a", "echo b", "random_end", "wait 300", "loop_end", "echo end"],
                 "late": ["echo late"]}""");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void nestedBlocksExpandAndWaitsAddUp() {
        Output.clear();
        long sent = System.currentTimeMillis();
        EventHandler.instance.processEvent(new EventDataFromApp("EventID=blocks&UserName=x"));
        awaitLine("[command Alice] echo end");
        // A wait counts 50 ms a tick, and the first tick may come at once.
        assertTrue(System.currentTimeMillis() - sent >= 550, "two waits of 300 ms");

        // Each pass of the outer loop: the inner loop's three lines, then one random choice.
        List<String> lines = Output.lines().stream().filter(l -> l.startsWith("[command Alice] "))
                .map(l -> l.substring(16).replaceAll("echo [ab]$", "echo pick")).toList();
        assertEquals(List.of("echo t0", "echo inner", "echo inner", "echo inner", "echo pick",
                "echo inner", "echo inner", "echo inner", "echo pick", "echo end"), lines);
    }

    @Test
    void eventArrivingDuringATickRunsWithNoLaterEvent() throws Exception {
        Output.clear();
        var field = EventHandler.class.getDeclaredField("acceptingCommandPacks");
        field.setAccessible(true);
        var flag = (AtomicBoolean) field.get(EventHandler.instance);
        // Holds the flag as a running tick does, so the event is queued.
        while (!flag.compareAndSet(false, true)) {
            Thread.onSpinWait();
        }
        EventHandler.instance.processEvent(new EventDataFromApp("EventID=late&UserName=x"));
        flag.set(false);
        awaitLine("[command Alice] echo late");
    }
}
