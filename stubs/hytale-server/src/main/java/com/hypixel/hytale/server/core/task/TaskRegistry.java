// Stand-in for the Hytale server API: the scheduled tasks of one plug-in, cancelled when it stops.
package com.hypixel.hytale.server.core.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;

public class TaskRegistry {
    private final List<ScheduledFuture<?>> tasks = new CopyOnWriteArrayList<>();

    public void registerTask(ScheduledFuture<?> task) {
        tasks.add(task);
    }

    public void cancelAll() {
        tasks.forEach(task -> task.cancel(false));
        tasks.clear();
    }
}
