// Stand-in for the Hytale server API: the argument types the plug-in uses.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.ParseResult;

public final class ArgTypes {
    public static final SingleArgumentType<String> STRING = new SingleArgumentType<>() {
        @Override
        public String parse(String input, ParseResult result) {
            return input;
        }
    };

    public static final SingleArgumentType<Boolean> BOOLEAN = new SingleArgumentType<>() {
        @Override
        public Boolean parse(String input, ParseResult result) {
            if (input.equalsIgnoreCase("true") || input.equalsIgnoreCase("false")) {
                return Boolean.parseBoolean(input);
            }
            result.fail(Message.raw("Expected true or false, got " + input));
            return null;
        }
    };

    private ArgTypes() { }
}
