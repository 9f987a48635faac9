// Stand-in for the Hytale server API: a prefab's blocks, read from a plain block list:
// {"blocks": [{"x": 0, "y": 0, "z": 0, "block": "Rock_Stone"}, ...]}, relative to its origin.
package com.hypixel.hytale.server.core.prefab.selection.standard;

import com.google.gson.Gson;
import com.hypixel.hytale.math.vector.Vector3i;
import com.hypixel.hytale.server.core.command.system.CommandSender;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.standin.Output;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class BlockSelection {
    private record Entry(int x, int y, int z, String block) {
    }

    private List<Entry> blocks;

    public static BlockSelection read(Path path) {
        try {
            return new Gson().fromJson(Files.readString(path, StandardCharsets.UTF_8), BlockSelection.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int size() {
        return blocks.size();
    }

    public void place(CommandSender sender, World world, Vector3i origin, Object mask) {
        for (Entry entry : blocks) {
            world.setBlock(origin.x + entry.x, origin.y + entry.y, origin.z + entry.z, entry.block);
        }
        Output.print("[prefab " + world.getName() + "] placed " + blocks.size() + " blocks at "
                + origin.x + " " + origin.y + " " + origin.z);
    }
}
