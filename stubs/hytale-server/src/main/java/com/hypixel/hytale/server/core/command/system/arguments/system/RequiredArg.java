// Stand-in for the Hytale server API: a required positional argument of a command.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.types.SingleArgumentType;

public class RequiredArg<T> {
    private final String name;
    private final String description;
    private final SingleArgumentType<T> type;

    public RequiredArg(String name, String description, SingleArgumentType<T> type) {
        this.name = name;
        this.description = description;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public SingleArgumentType<T> getType() {
        return type;
    }

    public T get(CommandContext context) {
        return context.get(this);
    }
}
