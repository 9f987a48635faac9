package com.galvavex.chaos_tricks_integration_plugin.rules;

import com.galvavex.chaos_tricks_integration_plugin.StandInHarness;
import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.EventDataFromApp;
import com.galvavex.chaos_tricks_integration_plugin.services.CommandsService;
import com.galvavex.chaos_tricks_integration_plugin.services.EventHandler;
import com.hypixel.hytale.standin.Output;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.awaitLine;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An event's command lines, run by the plug-in's event ticks as console commands of the target
 * player Alice.
 */
class EventHandlerTest {
    @BeforeAll
    static void startWithOnePlayer() throws Exception {
        StandInHarness.start(false).join("Alice");
        assertTrue(CommandsService.instance.initFromJSON("""
                {
                  "loops": ["say start", "loop 2", "say in loop", "random", "say pick a", "say pick b", "random_end", "loop_end", "say by %name%"],
                  "waits": ["say before", "wait 600", "say after"]
                }"""));
    }

    private static List<String> commandLines() {
        return Output.lines().stream().filter(line -> line.startsWith("[command Alice] say")).toList();
    }

    @Test
    void loopsRepeatTheirBodyAndRandomPicksOneLineAndNameBecomesOneArgument() {
        Output.clear();
        EventHandler.instance.processEvent(new EventDataFromApp("EventID=loops&UserName=Bob O'Neil"));

        awaitLine("[command Alice] say by Bob_ONeil");
        var lines = commandLines().stream().map(line -> line.substring("[command Alice] ".length())).toList();
        assertEquals(6, lines.size(), lines.toString());
        assertEquals(List.of("say start", "say in loop", "say in loop", "say by Bob_ONeil"),
                List.of(lines.get(0), lines.get(1), lines.get(3), lines.get(5)));
        // Each pass of the loop chooses again, one line of the random block.
        assertTrue(List.of("say pick a", "say pick b").containsAll(List.of(lines.get(2), lines.get(4))));
    }

    @Test
    void waitHoldsBackTheLinesAfterIt() {
        Output.clear();
        EventHandler.instance.processEvent(new EventDataFromApp("EventID=waits&UserName=Bob"));

        awaitLine("[command Alice] say before");
        StandInHarness.sleep(300);
        assertFalse(StandInHarness.hasLine("say after"));
        awaitLine("[command Alice] say after");
    }
}
