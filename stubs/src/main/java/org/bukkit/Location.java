// Stand-in for Bukkit's Location: a block column of a world.
package org.bukkit;

public record Location(World world, int x, int z) {
}
