// Stand-in for Bukkit's JavaPlugin: reads its plugin.yml and keeps its config.yml in plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    /**
     * Read when the plug-in is constructed, so Bukkit.server must already be set, as the Server
     * constructor does. In Bukkit the plug-in loader supplies the description instead.
     */
    private final PluginDescriptionFile description = new PluginDescriptionFile(getResource("plugin.yml"));
    private final File configFile = new File(Bukkit.getServer().plugins, description.getName() + "/config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    public Command getCommand(String name) {
        return Bukkit.getServer().getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        try (InputStream defaults = getResource("config.yml")) {
            Object values = configFile.exists() ? new Yaml().load(Files.readString(configFile.toPath())) : null;
            config = new FileConfiguration(values, new Yaml().load(defaults));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            try (InputStream defaults = getResource("config.yml")) {
                configFile.getParentFile().mkdirs();
                Files.copy(defaults, configFile.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
