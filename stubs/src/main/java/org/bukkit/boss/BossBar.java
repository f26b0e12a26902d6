// Stand-in for Bukkit's BossBar: a title, colour and style, and the players who see it.
package org.bukkit.boss;

import java.util.HashSet;
import java.util.Set;
import org.bukkit.entity.Player;

public class BossBar {

    public final String title;
    public final BarColor color;
    public final BarStyle style;
    public final Set<Player> players = new HashSet<>();

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }

    public void removeAll() {
        players.clear();
    }
}
