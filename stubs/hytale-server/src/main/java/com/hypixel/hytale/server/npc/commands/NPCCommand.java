// Stand-in for the Hytale server API: the NPC command's role argument.
package com.hypixel.hytale.server.npc.commands;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.ParseResult;
import com.hypixel.hytale.server.core.command.system.arguments.types.SingleArgumentType;
import com.hypixel.hytale.server.npc.NPCPlugin;
import com.hypixel.hytale.server.npc.asset.builder.BuilderInfo;

public final class NPCCommand {
    public static final SingleArgumentType<BuilderInfo> NPC_ROLE = new SingleArgumentType<>() {
        @Override
        public BuilderInfo parse(String input, ParseResult result) {
            BuilderInfo info = NPCPlugin.get().getRoleInfo(input);
            if (info == null) {
                result.fail(Message.raw("Unknown NPC role: " + input));
            }
            return info;
        }
    };

    private NPCCommand() { }
}
