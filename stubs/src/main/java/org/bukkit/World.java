// Stand-in for Bukkit's World: only its name.
package org.bukkit;

public record World(String name) {

    public String getName() {
        return name;
    }
}
