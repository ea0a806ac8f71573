// Stand-in: a Minecraft server running one plugin, and Bukkit's Server.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
    public final Map<String, Player> players = new HashMap<>();
    public final JavaPlugin plugin;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final String[] plugins;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private long ticks;

    public Server(String... plugins) throws Exception {
        this.plugins = plugins;
        Bukkit.server = this;
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(args);
        Scanner in = new Scanner(System.in);
        for(String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");) {
            server.line(line);
        }
        server.plugin.onDisable();
    }

    public void line(String line) throws Exception {
        String[] words = line.split(" ");
        if(words[0].equals("join")) {
            Player player = new Player(words[1]);
            player.permissions.addAll(Arrays.asList(words).subList(2, words.length));
            player.setOp(player.permissions.remove("op"));
            players.put(words[1], player);
            for(Listener listener : listeners) {
                for(Method method : listener.getClass().getMethods()) {
                    if(method.isAnnotationPresent(EventHandler.class)) {
                        method.invoke(listener, new PlayerJoinEvent(player));
                    }
                }
            }
        }
        else if(words[0].equals("tick")) {
            for(int i = Integer.parseInt(words[1]); i > 0; i--, ticks++) {
                tasks.forEach(Runnable::run);
            }
        }
        else if(words[0].equals("as")) {
            dispatchCommand(players.get(words[1]), line.split(" ", 3)[2]);
        }
        else {
            dispatchCommand(console, line);
        }
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Server getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return (plugin, task, delay, period) -> {
            long first = ticks + delay;
            tasks.add(() -> {
                // Tasks advance only on tick lines, not on a running server clock.
                if(ticks >= first && (ticks - first) % period == 0) {
                    task.run();
                }
            });
        };
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /**
     * This returns the name itself rather than a Plugin object, or null when that name was not
     * given to the constructor.
     */
    public Object getPlugin(String name) {
        return Arrays.asList(plugins).contains(name) ? name : null;
    }

    /**
     * Only ban and op act directly: ban just drops the player from the map, with no ban list.
     * Other commands reach the plugin only when plugin.yml declares them, and nothing is returned,
     * unlike Bukkit, which returns whether the command ran.
     */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        System.out.println(sender.getName() + ": /" + commandLine);
        String[] words = commandLine.split(" ");
        Map<String, ?> command = ((Map<String, Map<String, ?>>) description.get("commands")).get(words[0]);
        if(words[0].equals("ban")) {
            players.remove(words[1]);
        }
        else if(words[0].equals("op")) {
            players.get(words[1]).setOp(true);
        }
        else if(command != null && !plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage((String) command.get("usage"));
        }
    }
}
