/* Stand-in for the game server's API (not served by any registry here): only the members the plugin and the stand-in console use. */
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The server's part: it loads plugins from their plugin.yml, keeps the online players and
 * dispatches commands and events. Everything it prints goes to one stream, its console.
 */
public class Server {

    private final File root;
    private final PrintStream out;
    private final CommandSender console;
    private final PluginManager pluginManager = new PluginManager(this);
    private final List<Player> players = new ArrayList<>();
    private final Map<String, Command> commands = new LinkedHashMap<>();

    /** root is the working folder; plugin data lives in root/plugins/NAME/. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        this.console = out::println;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    public Player getPlayerExact(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The player with this name, ignoring case, else the first whose name starts with it. */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        return exact != null ? exact : players.stream()
                .filter(player -> player.getName().toLowerCase().startsWith(name.toLowerCase())).findFirst().orElse(null);
    }

    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /**
     * Loads the plugin in a jar (or a classes folder): reads its plugin.yml (name, main,
     * commands), creates its main class and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name), loader);
        ((Map<String, Object>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(command -> commands.put(command.toLowerCase(), new Command()));
        out.println("Enabling " + name + " v" + description.get("version"));
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            report("Error occurred while enabling " + name, e);
        }
        return plugin;
    }

    /** A player joins; one of the same name already online is replaced, as on a reconnect. */
    public void join(String name) {
        Player player = new Player(name, out);
        players.removeIf(online -> online.getName().equalsIgnoreCase(name));
        players.add(player);
        out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** Runs a command line, such as "vmultieconomies give Gold Steve 5", for the sender. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        Command command = getCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command: " + label);
            return;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            report("Unhandled exception executing command '" + line.trim() + "'", e);
        }
    }

    public void report(String what, Throwable error) {
        out.println("[SEVERE] " + what);
        error.printStackTrace(out);
    }
}
