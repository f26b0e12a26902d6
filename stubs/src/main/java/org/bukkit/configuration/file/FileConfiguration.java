// Stand-in for Bukkit's FileConfiguration: values by dotted path, a missing one read from the defaults.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {

    private final Object values;
    private final Object defaults;

    public FileConfiguration(Object values, Object defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    public FileConfiguration options() {
        return this;
    }

    /**
     * Ignores the flag and returns the configuration itself, unlike Bukkit, where options() gives
     * a separate options object that stores it.
     */
    public FileConfiguration copyDefaults(boolean copy) {
        return this;
    }

    public String getString(String path) {
        Object value = get(values, path);
        value = value == null ? get(defaults, path) : value;
        return value == null ? null : value.toString();
    }

    private static Object get(Object node, String path) {
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return node;
    }
}
