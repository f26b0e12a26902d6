// Stand-in for Bukkit's PlayerCommandPreprocessEvent: the whole typed text, before the command runs.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerCommandPreprocessEvent(Player getPlayer, String getMessage) {
}
