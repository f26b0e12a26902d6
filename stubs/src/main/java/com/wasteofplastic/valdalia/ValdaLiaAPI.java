// Stand-in for the ValdaLia island plug-in: islands 100 blocks across in the world ValdaLia, and its /is command.
package com.wasteofplastic.valdalia;

import com.wasteofplastic.valdalia.events.IslandEnterEvent;
import com.wasteofplastic.valdalia.events.IslandExitEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ValdaLiaAPI {

    private static ValdaLiaAPI instance;
    private final Map<UUID, Island> islands = new LinkedHashMap<>();

    private record Island(int x, int z, int level, String name) {
    }

    public ValdaLiaAPI() {
        instance = this;
    }

    public static ValdaLiaAPI getInstance() {
        return instance;
    }

    public void setIsland(UUID owner, int x, int z, int level, String name) {
        islands.put(owner, new Island(x, z, level, name));
    }

    public String getIslandName(UUID owner) {
        Island island = islands.get(owner);
        return island == null ? null : island.name();
    }

    public int getIslandLevel(UUID owner) {
        Island island = islands.get(owner);
        return island == null ? 0 : island.level();
    }

    public UUID getOwner(Location location) {
        if (location.world().getName().equals("ValdaLia")) {
            for (Map.Entry<UUID, Island> e : islands.entrySet()) {
                if (Math.abs(location.x() - e.getValue().x()) < 50 && Math.abs(location.z() - e.getValue().z()) < 50) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    public void move(Player player, Location to) {
        UUID from = getOwner(player.getLocation());
        UUID owner = getOwner(to);
        player.location = to;
        if (!Objects.equals(from, owner)) {
            if (from != null) {
                Bukkit.getServer().getPluginManager().callEvent(new IslandExitEvent(player.getUniqueId()));
            }
            if (owner != null) {
                Bukkit.getServer().getPluginManager().callEvent(new IslandEnterEvent(player.getUniqueId(), owner));
            }
        }
    }

    public void command(Player player, String[] args) {
        Island island = islands.get(player.getUniqueId());
        String sub = args.length > 0 ? args[0] : "";
        if (island == null) {
            player.sendMessage("You have no island.");
        } else if (sub.equals("name") && args.length > 1 || sub.equals("resetname")) {
            String name = sub.equals("name") ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : null;
            setIsland(player.getUniqueId(), island.x(), island.z(), island.level(), name);
            player.sendMessage(name == null ? "Island name reset." : "Island named " + name + ".");
        } else if (sub.equals("level")) {
            player.sendMessage("Island level: " + island.level());
        }
    }
}
