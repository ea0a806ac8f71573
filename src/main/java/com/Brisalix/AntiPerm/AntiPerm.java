/*
 * Bans on join any player who holds a listed permission or is op and whose name is missing from
 * the staff list, and keeps rechecking that player on a repeating task. The join handler stores
 * the joining player in p and runs the check at once. The task started in onEnable reads that same
 * field every second, so a player granted op or a listed permission after joining is caught. Both
 * paths read the Perm, Staff and BanReason keys fresh from the config on every check, and the
 * reload command swaps in an edited file without a restart.
 */
package com.Brisalix.AntiPerm;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** 
* Bans players who are op or hold one of the configured permissions without being on the staff list,
* and removes their permissions via PermissionsEx or GroupManager.
*/

public class AntiPerm extends JavaPlugin implements Listener {
    
    File uuidf = new File(this.getDataFolder(), "uuid.yml");
    YamlConfiguration uuid = YamlConfiguration.loadConfiguration(this.uuidf);
    /**
     * Shared by the join handler, which writes it, and the repeating task, which reads it; both
     * run on the main server thread.
     */
    private Player p;
    
    public Player getP() {
        return p;
    }
    
    /**
     * Each call overwrites the previous player, so only the most recent joiner stays under watch.
     */
    public void setP(Player p) {
        this.p = p;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onEnable() {
        Server server = getServer();
        ConsoleCommandSender console = server.getConsoleSender();
        console.sendMessage("==============Anti Perm==============");
        console.sendMessage("Loading event...");
        getServer().getPluginManager().registerEvents(this, this);
        console.sendMessage("Load event complete!");
        console.sendMessage("Loading config...");
        // Merges defaults from the bundled config.yml into the loaded config, and saveConfig
        // writes them out, so keys missing from the file on disk are filled in.
        getConfig().options().copyDefaults(true);
        saveConfig();
        console.sendMessage("Load config complete!");
        console.sendMessage("Loading repeating task...");
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        // Runs on the main thread with no initial delay and repeats every 20 ticks, about once a
        // second, rechecking p, the last player who joined.
        scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                // Staff matching uses List.contains, so it is exact and case-sensitive: with Staff
                // [Alex], an op named alex is still banned. An empty or absent Perm list makes
                // anyMatch false, leaving op status as the only trigger.
                if(p != null && (getConfig().getStringList("Perm").stream().anyMatch(p::hasPermission) || p.isOp()) && !getConfig().getStringList("Staff").contains(p.getName())) {
                    // If BanReason is unset, getString returns null and string concatenation
                    // appends the text null to the command.
                    getServer().dispatchCommand(getServer().getConsoleSender(), "ban " + p.getName() + " " + getConfig().getString("BanReason"));
                    // Op is removed after the ban command is sent.
                    p.setOp(false);
                    // PermissionsEx takes priority; GroupManager is used only when PermissionsEx
                    // is absent, and with neither present the player is only banned and de-opped.
                    if(server.getPluginManager().getPlugin("PermissionsEx") != null) {
                        server.dispatchCommand(server.getConsoleSender(), "pex user " + p.getName() + " add -*");
                    }
                    else if(server.getPluginManager().getPlugin("GroupManager") != null) {
                        server.dispatchCommand(server.getConsoleSender(), "manuaddp " + p.getName() + " -*");
                    }
                    
                }
            }
        }, 0L, 20L);
        console.sendMessage("Load repeating task complete!");
        console.sendMessage("======================================");
    }
    
    @Override
    public void onDisable(){
        Server server = getServer();
        ConsoleCommandSender console = server.getConsoleSender();
        console.sendMessage("==============Anti Perm==============");
        console.sendMessage("Plugin have been disabled");
        console.sendMessage("======================================");
    }
    
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        setP(p);
        Server server = getServer();
        // Runs the task's test immediately on join, without waiting for the next tick of the task.
        if((getConfig().getStringList("Perm").stream().anyMatch(p::hasPermission) || p.isOp()) && !getConfig().getStringList("Staff").contains(p.getName())) {
            getServer().dispatchCommand(getServer().getConsoleSender(), "ban " + p.getName() + " " + getConfig().getString("BanReason"));
            p.setOp(false);
            if(server.getPluginManager().getPlugin("PermissionsEx") != null) {
                server.dispatchCommand(server.getConsoleSender(), "pex user " + p.getName() + " add -*");
            }
            else if(server.getPluginManager().getPlugin("GroupManager") != null) {
                server.dispatchCommand(server.getConsoleSender(), "manuaddp " + p.getName() + " -*");
            }
        }
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]) {
        // The antiperm and ap branches behave identically; only the usage text names a different
        // command.
        if(cmd.getName().equalsIgnoreCase("antiperm")) {
            if(args.length == 0) {
                sender.sendMessage(ChatColor.GREEN + "Used: " + ChatColor.RED + "/antiperm reload");
                return true;
            }
            if(args[0].equalsIgnoreCase("reload")) {
                if(sender.hasPermission("antiperm.reload")) {
                    // Later checks call getConfig again, so the next join or task run already uses
                    // the reloaded lists.
                    reloadConfig();
                    sender.sendMessage(ChatColor.GREEN + "Config has been reloaded!");
                    return true;
                }
                else {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to use this command");
                    return true;
                }
            }
        }
        else if(cmd.getName().equalsIgnoreCase("ap")) {
            if(args.length == 0) {
                sender.sendMessage(ChatColor.GREEN + "Used: " + ChatColor.RED + "/ap reload");
                return true;
            }
            if(args[0].equalsIgnoreCase("reload")) {
                if(sender.hasPermission("antiperm.reload")) {
                    reloadConfig();
                    sender.sendMessage(ChatColor.GREEN + "Config has been reloaded!");
                    return true;
                }
                else {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to use this command");
                    return true;
                }
            }
        }
        // Reached for an unknown first argument or an unhandled command name; returning false
        // makes Bukkit show the command's usage from plugin.yml.
        return false;
    }
}
