// Stand-in for the Hytale server API: the permission groups of each user.
package com.hypixel.hytale.server.core.permissions;

import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.standin.Output;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionsModule {
    private static final PermissionsModule INSTANCE = new PermissionsModule();

    private final Map<UUID, Set<String>> groups = new ConcurrentHashMap<>();

    public static PermissionsModule get() {
        return INSTANCE;
    }

    public Set<String> getGroupsForUser(UUID user) {
        return Set.copyOf(groups.getOrDefault(user, Set.of()));
    }

    public void addUserToGroup(UUID user, String group) {
        if (groups.computeIfAbsent(user, id -> ConcurrentHashMap.newKeySet()).add(group)) {
            PlayerRef player = Universe.get().getPlayer(user);
            Output.print("[permissions] " + (player != null ? player.getUsername() : user) + " joined " + group);
        }
    }
}
