/*
 * Shows a player a boss bar naming the island they are on, with the text built from the config
 * entry bar.text. Island enter events and joins in the world named "ValdaLia" build the bar
 * straight away, and island exit removes it. Player commands that change an island's name or level
 * schedule a rebuild 40 ticks later. Two static maps keyed by player UUID hold the shared state:
 * the bar shown to each player and the id of that player's pending rebuild task. The static
 * helpers read the config through the static main, so they depend on onEnable having set it.
 */
package valdalia;

import com.wasteofplastic.valdalia.ValdaLiaAPI;
import com.wasteofplastic.valdalia.events.IslandEnterEvent;
import com.wasteofplastic.valdalia.events.IslandExitEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Plugin metadata read when the plugin object is built; onCommand prints its version, name,
     * authors and description.
     */
    public PluginDescriptionFile pdf = this.getDescription();

    /**
     * Set in onEnable; the static helpers and the event handlers reach the config through it.
     */
    public static Main main;


    /**
     * Holds at most one bar per player, because setMessage removes any existing entry before it
     * puts a new one.
     */
    private static HashMap<UUID, BossBar> players = new HashMap<>();
    /**
     * Scheduler task ids of pending delayed rebuilds, keyed by player; cancelTimer and
     * removeAllBars cancel and drop them.
     */
    private static HashMap<UUID, Integer> timers = new HashMap<>();



    @Override
    public void onEnable() {
        // Must come first, since setMessage and every handler look up the config through main.
        main =this;
        // copyDefaults merges the bundled defaults into the loaded config, and saveDefaultConfig
        // writes the bundled config.yml only when no file exists yet.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        System.out.println("===========================================");
        System.out.println("=                                         =");
        System.out.println("=              IslandBar                  =");
        System.out.println("=                                         =");
        System.out.println("=                                         =");
        System.out.println("=         Join to my Discord Server       =");
        System.out.println("=        https://chat.example/abc12       =");
        System.out.println("=                                         =");
        System.out.println("===========================================");
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        this.getCommand("islandbar").setExecutor(this);
    }

    /**
     * Replaces whatever bar the player has. Color and style are looked up by enum constant name
     * from bar.color and bar.style, so values such as BLUE or SOLID must match a constant exactly,
     * or valueOf throws IllegalArgumentException.
     */
    public static void setMessage(Player player, String message)
    {
        // Going through removeBar also cancels any pending rebuild task for this player.
        if(hasBar(player))
        {
            removeBar(player);
        }

        BossBar bar = Bukkit
                .createBossBar(message, BarColor.valueOf(main.getConfig().getString("bar.color")),
                        BarStyle.valueOf(main.getConfig().getString("bar.style")));
        players.put(player.getUniqueId(), bar);
        bar.addPlayer(player);
    }

    /**
     * Detaches and forgets the player's bar if there is one, and in every case cancels the
     * player's pending timer.
     */
    public static void removeBar(Player player)
    {
        BossBar bar = players.remove(player.getUniqueId());

        if(bar != null)
        {
            bar.removePlayer(player);
        }

        cancelTimer(player);
    }

    public static void removeAllBars()
    {
        // Walks a copy of the keys because entries are removed inside the loop; removing while
        // iterating the live key set would throw ConcurrentModificationException.
        for(UUID id : new ArrayList<>(players.keySet()))
        {
            // removeAll detaches the bar from every player it was shown to.
            players.remove(id).removeAll();
            Integer taskId = timers.remove(id);
            if(taskId != null)
            {
                Bukkit.getScheduler().cancelTask(taskId);
            }
        }
    }

    /**
     * Returns null when the player has no bar.
     */
    public static BossBar getBar(Player player)
    {
        return players.get(player.getUniqueId());
    }

    public static boolean hasBar(Player player)
    {
        return players.containsKey(player.getUniqueId());
    }

    public static void cancelTimer(Player player)
    {
        Integer taskId = timers.remove(player.getUniqueId());
        if(taskId != null)
        {
            Bukkit.getScheduler().cancelTask(taskId);
        }
    }

    @Override
    public void onDisable()
    {
        // Clears every bar on shutdown so none stays on players' screens.
        removeAllBars();
    }



    @EventHandler
    public void onEnter(IslandEnterEvent e) {
        ValdaLiaAPI api = ValdaLiaAPI.getInstance();
        UUID owner = e.getIslandOwner();
        OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(owner);
        String name = api.getIslandName(owner);
        UUID player = e.getPlayer();
        Player p = Bukkit.getServer().getPlayer(player);
        int lvl = api.getIslandLevel(owner);
        // Every & becomes the § colour marker and the placeholders are filled; in this first pass
        // %name% also gets the owner's name. For example bar.text "&a%name% lvl %level%", owner
        // Steve, level 12 gives "§aSteve lvl 12".
        String message = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", target.getName()+"").replace("%name%", target.getName()).replace("%level%", lvl+"");
        setMessage(p,message);
        // When the island has a custom name the text is rebuilt with it in place of %name%;
        // setMessage drops the first bar, so the player ends up with a single bar.
        if(name != null){
            String message2 = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", target.getName()+"").replace("%name%", name+"").replace("%level%", lvl+"");
            setMessage(p,message2);
        }
    }



    @EventHandler
    public void onExit(IslandExitEvent e){
        UUID player = e.getPlayer();
        Player p = Bukkit.getServer().getPlayer(player);
        // Removing the bar also cancels any rebuild still pending for this player.
        removeBar(p);
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent e){
        final ValdaLiaAPI api = ValdaLiaAPI.getInstance();
        Player p = e.getPlayer();
        // Bars are shown only in the world named exactly "ValdaLia".
        if (p.getWorld().getName().equals("ValdaLia")){
            // The owner is looked up from the island at the player's position when they join.
            UUID owner = api.getOwner(p.getLocation());
            String name = api.getIslandName(owner);
            OfflinePlayer t = Bukkit.getServer().getOfflinePlayer(owner);
            int lvl = api.getIslandLevel(owner);
            String message = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", t.getName()+"").replace("%name%", t.getName()).replace("%level%", lvl+"");
            setMessage(p,message);
            if (name != null){
                String message2 = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", t.getName()+"").replace("%name%", name+"").replace("%level%", lvl+"");
                setMessage(p,message2);
            }
        }
    }


    /**
     * This fires before the command itself runs, so the delayed task reads the island name and
     * level only when it runs, after the command.
     */
    @EventHandler
    private void onResetNameCommand(PlayerCommandPreprocessEvent e) {
        final Player p = e.getPlayer();
        // With prefix "/is" this matches messages starting with "/is resetname"; the event's
        // message includes the leading slash.
        String cmd = main.getConfig().getString("prefix") + " resetname";
        if (e.getMessage().startsWith(cmd)) {
            if (p.getWorld().getName().equals("ValdaLia")) {
                ValdaLiaAPI api = ValdaLiaAPI.getInstance();
                UUID owner = api.getOwner(p.getLocation());
                final OfflinePlayer t = Bukkit.getServer().getOfflinePlayer(owner);
                // Name and level are read inside run, so the bar shows the values as they are once
                // the command has been handled.
                BukkitRunnable task = new BukkitRunnable() {

                    public void run() {
                        final String name = api.getIslandName(owner);
                        final int lvl = api.getIslandLevel(owner);
                        String message = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", t.getName() + "").replace("%name%", t.getName()).replace("%level%", lvl + "");
                        setMessage(p,message);
                        if (name != null){
                            String message2 = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", t.getName() + "").replace("%name%", name + "").replace("%level%", lvl + "");
                            setMessage(p,message2);
                        }
                    }
                };
                // show the bar again after 40 ticks
                task.runTaskLater(this, 40);
                // Stored so that a later setMessage or removeBar for this player cancels the task
                // through cancelTimer; a newer command overwrites the stored id.
                timers.put(p.getUniqueId(), task.getTaskId());
            }
        }
    }

    @EventHandler
    private void onNameCommand(PlayerCommandPreprocessEvent e) {
        final Player p = e.getPlayer();
        String cmd = main.getConfig().getString("prefix") + " name";
        String[] args = e.getMessage().split(" ");
        // The message is split on single spaces, and at least two tokens are required besides the
        // prefix match.
        if (e.getMessage().startsWith(cmd) && args.length > 1) {
            if (p.getWorld().getName().equals("ValdaLia")) {
                ValdaLiaAPI api = ValdaLiaAPI.getInstance();
                UUID owner = api.getOwner(p.getLocation());
                final OfflinePlayer t = Bukkit.getServer().getOfflinePlayer(owner);
                BukkitRunnable task = new BukkitRunnable() {

                    public void run() {
                        final String name = api.getIslandName(owner);
                        final int lvl = api.getIslandLevel(owner);
                        String message = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", t.getName() + "").replace("%name%", t.getName()).replace("%level%", lvl + "");
                        setMessage(p,message);
                        if (name != null){
                            String message2 = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", t.getName() + "").replace("%name%", name + "").replace("%level%", lvl + "");
                            setMessage(p,message2);
                        }
                    }
                };
                // 40 ticks is two seconds at the normal 20 ticks per second, after the rename
                // command has been handled.
                task.runTaskLater(this, 40);
                timers.put(p.getUniqueId(), task.getTaskId());
            }
        }
    }

    @EventHandler
    private void onLevelCommand(PlayerCommandPreprocessEvent e) {
        final Player p = e.getPlayer();
        String cmd = main.getConfig().getString("prefix") + " level";
        String[] args = e.getMessage().split(" ");
        // Same match rule as the name command, with " level" appended to the prefix.
        if (e.getMessage().startsWith(cmd) && args.length > 1) {
            if (p.getWorld().getName().equals("ValdaLia")) {
                ValdaLiaAPI api = ValdaLiaAPI.getInstance();
                UUID owner = api.getOwner(p.getLocation());
                final OfflinePlayer t = Bukkit.getServer().getOfflinePlayer(owner);
                BukkitRunnable task = new BukkitRunnable() {
                    public void run() {
                        final String name = api.getIslandName(owner);
                        final int lvl = api.getIslandLevel(owner);
                        String message = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", t.getName() + "").replace("%name%", t.getName()).replace("%level%", lvl + "");
                        setMessage(p,message);
                        if (name != null){
                            String message2 = main.getConfig().getString("bar.text").replaceAll("&", "§").replace("%owner%", t.getName() + "").replace("%name%", name + "").replace("%level%", lvl + "");
                            setMessage(p,message2);
                        }
                    }
                };
                task.runTaskLater(this, 40);
                // Stored so a later setMessage or removeBar for this player can cancel this task.
                timers.put(p.getUniqueId(), task.getTaskId());
            }
        }
    }





    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String lab, String[] args)
    {
            // The permission check comes before every subcommand, including the help listing.
            if(!sender.hasPermission("islandbar.admin")){
                sender.sendMessage("§cYou don't have permission");
                return true;
            }
            if(args.length == 0){
                sender.sendMessage("          §bIslandBar " + main.pdf.getVersion());
                sender.sendMessage(" ");
                sender.sendMessage("§b/islandbar reload §6- §fReload config file");
                sender.sendMessage("§b/islandbar version §6- §fPlugin informations");
                return true;
            }
            if(args[0].equalsIgnoreCase("reload"))
            {
                // Bars are removed after the reload so none keeps the old color, style or text;
                // each is built again from the new settings on the player's next enter, join or
                // command.
                main.reloadConfig();
                sender.sendMessage("§aConfig reload");
                removeAllBars();
                return true;
            }
            if(args[0].equalsIgnoreCase("version"))
            {
                sender.sendMessage("§a============================================");
                sender.sendMessage(" ");
                sender.sendMessage("§bName : §f" + main.pdf.getName());
                sender.sendMessage("§bVersion : §f" + main.pdf.getVersion());
                // getAuthors returns a list, so it prints in list form such as [A, B].
                sender.sendMessage("§bAuthor : §f" + main.pdf.getAuthors());
                sender.sendMessage("§bDescription : §f" + main.pdf.getDescription());
                sender.sendMessage(" ");
                sender.sendMessage("§a============================================");
                return true;
            }

        // Returning false for any other subcommand makes Bukkit send the command's usage text.
        return false;
    }
}
