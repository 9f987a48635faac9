package com.galvavex.chaos_tricks_integration_plugin;

import com.hypixel.hytale.standin.StandInServer;
import org.junit.jupiter.api.Test;

import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.awaitLine;

/**
 * The plug-in's start through the stand-in host: the manifest's Main is created, set up and
 * started, then a joining player is greeted and a typed command is answered.
 */
class PluginStartTest {
    @Test
    void joiningPlayerIsGreetedAndChaosListAnswers() throws Exception {
        StandInServer server = StandInHarness.start(false);

        server.join("Alice");
        awaitLine("[chat Alice] You've installed the mod on a dedicated server.");
        awaitLine("[page Alice] opened SessionWelcomeUI.ui");

        server.type("Alice", "/chaos list");
        awaitLine("[chat Alice] No one players with Chaos Tricks integration");

        server.stop();
    }
}
