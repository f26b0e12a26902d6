// Stand-in for Bukkit's BukkitRunnable: a task the stand-in scheduler runs later.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    long due;
    private int taskId = -1;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        taskId = Bukkit.getScheduler().schedule(this, delay);
    }

    public int getTaskId() {
        return taskId;
    }
}
