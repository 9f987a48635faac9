// Stand-in for the Hytale server API: parses one word of a command line.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import com.hypixel.hytale.server.core.command.system.ParseResult;

public abstract class SingleArgumentType<T> {
    /**
     * Records an error in result and returns null when the word does not parse.
     */
    public abstract T parse(String input, ParseResult result);
}
