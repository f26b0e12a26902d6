// Stand-in server console: loads the plug-in of plugin.yml and turns typed lines into server and island events.
package org.bukkit;

import static java.lang.Integer.parseInt;

import com.wasteofplastic.valdalia.ValdaLiaAPI;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.UUID;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    public final File plugins;
    final List<BossBar> bars = new ArrayList<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("console", true);
    private final ValdaLiaAPI islands = new ValdaLiaAPI();
    private final JavaPlugin plugin;

    public Server(File plugins) throws ReflectiveOperationException {
        this.plugins = plugins;
        Bukkit.server = this;
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        description.getCommands().forEach((name, command) -> commands.put(name, new Command((String) command.get("usage"))));
        // Only the single class named by main in plugin.yml is created, through its public
        // no-argument constructor, and enabled at once, whereas Bukkit loads every plug-in jar in
        // the plugins folder.
        plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server(new File("plugins"));
        Scanner in = new Scanner(System.in);
        while (server.line(in.hasNextLine() ? in.nextLine() : "stop")) {
        }
    }

    public boolean line(String line) {
        Map<Player, List<String>> before = new HashMap<>();
        players.values().forEach(p -> before.put(p, view(p)));
        line = line.trim();
        String[] a = line.split(" +", 6);
        try {
            switch (a[0]) {
                case "island" -> islands.setIsland(player(a[1]).getUniqueId(), parseInt(a[2]), parseInt(a[3]), parseInt(a[4]), a.length > 5 ? a[5] : null);
                case "join" -> {
                    Player p = player(a[1]);
                    p.location = new Location(new World(a[2]), parseInt(a[3]), parseInt(a[4]));
                    p.op = a.length > 5 && a[5].equals("op");
                    p.online = true;
                    pluginManager.callEvent(new PlayerJoinEvent(p));
                }
                case "move" -> {
                    Player p = player(a[1]);
                    islands.move(p, new Location(p.getWorld(), parseInt(a[2]), parseInt(a[3])));
                }
                case "cmd" -> {
                    Player p = player(a[1]);
                    String text = line.split(" +", 3)[2];
                    pluginManager.callEvent(new PlayerCommandPreprocessEvent(p, text));
                    dispatch(p, text.substring(1));
                }
                case "tick" -> scheduler.tick(parseInt(a[1]));
                case "stop" -> plugin.onDisable();
                default -> dispatch(console, line);
            }
        } catch (RuntimeException e) {
            System.out.println("[server] " + e);
        }
        for (Player p : players.values()) {
            List<String> view = view(p);
            if (p.online && !view.equals(before.getOrDefault(p, List.of()))) {
                for (String bar : view.isEmpty() ? List.of("none") : view) {
                    p.sendMessage("bar: " + bar);
                }
            }
        }
        return !a[0].equals("stop");
    }

    private List<String> view(Player player) {
        return bars.stream().filter(b -> b.players.contains(player)).map(b -> b.title + " (" + b.color + " " + b.style + ")").toList();
    }

    private Player player(String name) {
        Player player = new Player(name);
        return players.computeIfAbsent(player.getUniqueId(), id -> player);
    }

    private void dispatch(CommandSender sender, String text) {
        String[] a = text.split(" +");
        String[] args = Arrays.copyOfRange(a, 1, a.length);
        if (a[0].equals("is") && sender instanceof Player p) {
            islands.command(p, args);
        } else if (commands.containsKey(a[0])) {
            commands.get(a[0]).execute(sender, a[0], args);
        } else {
            sender.sendMessage("Unknown command.");
        }
    }

    public Player getPlayer(UUID id) {
        Player player = players.get(id);
        return player != null && player.online ? player : null;
    }

    /**
     * An unknown id gives null in this stub, unlike Bukkit, which returns an OfflinePlayer object
     * for any id.
     */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.get(Objects.requireNonNull(id, "UUID cannot be null"));
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
