package com.galvavex.chaos_tricks_integration_plugin;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.reader.EventServerReader;
import com.galvavex.chaos_tricks_integration_plugin.services.SettingsService;
import com.hypixel.hytale.standin.StandInServer;
import org.junit.jupiter.api.Test;

import static com.galvavex.chaos_tricks_integration_plugin.StandInHarness.awaitLine;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * On a solo world the app runs the integration: no server session and no server configs. Kept
 * short, so the plug-in's first try to reach the app (after 5 s) does not come.
 */
class SoloWorldTest {
    @Test
    void sessionsAndConfigsAreLeftToTheApp() throws Exception {
        StandInServer server = StandInHarness.start(true);
        server.join("Alice");
        server.type("Alice", "/chaos start 123");
        awaitLine("[chat Alice] Don't need to use a server integration for Singleplayer world.");
        server.type("Alice", "/chaos_config target_all false");
        awaitLine("[chat Alice] Don't need to use a server configs for Singleplayer world.");
        server.stop();
        assertFalse(EventServerReader.instance.anySessionActive());
        assertTrue(SettingsService.instance.dedicatedServerData.targetAllPlayers);
    }
}
