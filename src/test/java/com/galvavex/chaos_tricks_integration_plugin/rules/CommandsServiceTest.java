/*
 * Checks that CommandsService.initFromJSON reads a JSON object mapping event ids to lists of
 * command lines. getCommands is expected to return an empty array, never null, for an id that has
 * no usable lines, an unknown id or a null id.
 */
package com.galvavex.chaos_tricks_integration_plugin.rules;

import com.galvavex.chaos_tricks_integration_plugin.services.CommandsService;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandsServiceTest {
    @Test
    void dropsBlankAndNullLinesAndNullEvents() {
        var service = new CommandsService();

        // Null, empty and whitespace-only entries are removed and the rest keep their order; event
        // "b" with a null list still lets the whole load succeed.
        assertTrue(service.initFromJSON("{\"a\": [\"say 1\", \"\", null, \"  \", \"say 2\"], \"b\": null}"));
        assertArrayEquals(new String[]{"say 1", "say 2"}, service.getCommands("a"));
        assertArrayEquals(new String[0], service.getCommands("b"));
        assertArrayEquals(new String[0], service.getCommands("unknown"));
        assertArrayEquals(new String[0], service.getCommands(null));
    }

    @Test
    void anEventListThatDoesNotParseFails() {
        var service = new CommandsService();

        // Both truncated JSON and a value that is not a list make the load return false, and the
        // failed load leaves no lines for "a".
        assertFalse(service.initFromJSON("[1, 2"));
        assertFalse(service.initFromJSON("{\"a\": \"not a list\"}"));
        assertArrayEquals(new String[0], service.getCommands("a"));
    }
}
