// Stand-in for Bukkit's Player: its id is derived from its name, as on an offline-mode server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements OfflinePlayer {

    public Location location;
    public boolean online;

    public Player(String name) {
        super(name, false);
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }

    public World getWorld() {
        return location.world();
    }

    public Location getLocation() {
        return location;
    }
}
