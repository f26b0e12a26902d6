// Stand-in for Bukkit's scheduler: runs each task once its tick has come, in the order they were scheduled.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class BukkitScheduler {

    private final Map<Integer, BukkitRunnable> tasks = new TreeMap<>();
    private long now;
    private int lastId;

    int schedule(BukkitRunnable task, long delay) {
        task.due = now + delay;
        tasks.put(++lastId, task);
        return lastId;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            now++;
            for (Map.Entry<Integer, BukkitRunnable> task : new ArrayList<>(tasks.entrySet())) {
                if (task.getValue().due <= now && tasks.remove(task.getKey()) != null) {
                    task.getValue().run();
                }
            }
        }
    }
}
