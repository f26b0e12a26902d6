// Stand-in for Bukkit's OfflinePlayer: a player known to the server.
package org.bukkit;

public interface OfflinePlayer {

    String getName();
}
