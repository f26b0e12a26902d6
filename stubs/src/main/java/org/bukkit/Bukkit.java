// Stand-in for Bukkit's static access to the running stand-in Server.
package org.bukkit;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    /**
     * The flags are ignored in this stub, unlike Bukkit, which sets them on the new bar.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new BossBar(title, color, style);
        server.bars.add(bar);
        return bar;
    }
}
