/*
 * Checks CommandArgsReader's three uses: parseNamedArgs splits arguments into unnamed ones and
 * key=value pairs, an instance reads arguments in order and falls back to defaults, and
 * parseStringListSafe splits a bar-separated list.
 */
package com.galvavex.chaos_tricks_integration_plugin.rules;

import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class CommandArgsReaderTest {
    @Test
    void unnamedArgsOnlyBeforeTheFirstNamedOne() {
        // "x" and "y" stay unnamed and "" is dropped. "k = v=w" is the first named argument and
        // ends the unnamed run, so "z" lands in neither set. The later "k=last" replaces k.
        var args = CommandArgsReader.parseNamedArgs(new String[]{"x", "", "y", "k = v=w", "z", "k=last"});

        assertArrayEquals(new String[]{"x", "y"}, args.unnamedArgs);
        assertEquals(Map.of("k", "last"), args.namedArgs);
        // The split is at the first "=" and spaces around the key and value are trimmed, so the
        // value keeps its own "=".
        assertEquals("v=w", CommandArgsReader.parseNamedArgs(new String[]{"k = v=w"}).namedArgs.get("k"));
        assertEquals(0, CommandArgsReader.parseNamedArgs(null).unnamedArgs.length);
    }

    @Test
    void readsInOrderAndFallsBackToDefaults() {
        // Expected reads: "abc" fails as an int and gives 7; "2.5" gives 2.5; "yes" gives false
        // despite the true default; "a_b_c" gives "a b c". The next two reads find no arguments
        // left and return their defaults.
        var reader = new CommandArgsReader(new String[]{"abc", "2.5", "yes", "a_b_c"});

        // A failed parse still uses up its arg.
        assertEquals(7, reader.readInt(7));
        assertEquals(2.5f, reader.readFloat(0));
        assertFalse(reader.readBool(true));
        assertEquals("a b c", reader.readSpacedString(""));
        assertEquals("none", reader.readString("none"));
        assertEquals(3, reader.readInt(3));
    }

    @Test
    void splitsListsOnBars() {
        // Parts are trimmed, the empty part between "||" is dropped and underscores become spaces;
        // null gives an empty array.
        assertArrayEquals(new String[]{"a b", "c", "d"}, CommandArgsReader.parseStringListSafe("a_b | c||d "));
        assertArrayEquals(new String[0], CommandArgsReader.parseStringListSafe(null));
    }
}
