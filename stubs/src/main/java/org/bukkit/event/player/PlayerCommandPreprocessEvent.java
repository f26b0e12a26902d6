// Stand-in for Bukkit's PlayerCommandPreprocessEvent: fires with the whole typed text before the command runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerCommandPreprocessEvent(Player player, String message) {

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }
}
