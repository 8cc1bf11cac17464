/*
 * Loads player balances from playerdata.yml when enabled. It then hands each vmultieconomies
 * command and each click to every economy key under Config.Economies, making one GGive or
 * EconomiesItem call per key. The playerdata configuration is shared state: onJoin writes into it
 * and saves it, and other classes reach it through getPlayerdata and savePlayerdata. onEnable must
 * run before any command or event, because it creates the file handle, the configuration and both
 * helpers.
 */
package braneno.vmultieconomies;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import braneno.vmultieconomies.GCommands.GGive;
import braneno.vmultieconomies.InGameCommands.EconomiesItem;

/**
 * The plugin's main class. It keeps the player data file, runs the vmultieconomies command and
 * hands each click and join to the economies under Config.Economies.
 */
public class MultiEconomies extends JavaPlugin implements CommandExecutor, Listener {

    private File playerdataFile;
    private FileConfiguration playerdata;
    private GGive gGive;
    private EconomiesItem economiesItem;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml into the data folder only when none is there yet, so
        // getConfig below has the economies to read.
        saveDefaultConfig();
        playerdataFile = new File(getDataFolder(), "playerdata.yml");
        // A missing file gives an empty configuration here, so the first enable starts with no
        // players.
        playerdata = YamlConfiguration.loadConfiguration(playerdataFile);
        if (!playerdataFile.exists()) {
            // Saving right away creates an empty playerdata.yml on the first enable, before any
            // player joins.
            savePlayerdata();
        }
        gGive = new GGive(this);
        economiesItem = new EconomiesItem(this);
        // plugin.yml must declare vmultieconomies, or getCommand has no command to return.
        getCommand("vmultieconomies").setExecutor(this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    public FileConfiguration getPlayerdata() {
        return playerdata;
    }

    public void savePlayerdata() {
        try {
            playerdata.save(playerdataFile);
        } catch (IOException e) {
            // Wrapping the exception lets onJoin and other callers save without a throws clause; a
            // failed write surfaces as a runtime exception.
            throw new UncheckedIOException(e);
        }
    }

    private Set<String> economies() {
        // Config.Economies must exist as a section. Only its direct keys are returned, in file
        // order, such as Gold and Gems.
        return getConfig().getConfigurationSection("Config.Economies").getKeys(false);
    }

    /**
     * Each economy's GGive call acts only when the economy argument names it.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        for (String economy : economies()) {
            gGive.GCommand(sender, args, economy, getConfig());
        }
        // Returns true whether or not any economy acted on the arguments.
        return true;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        for (String economy : economies()) {
            // Every economy sees every click; each claimItem decides on its own whether the held
            // item is its economy's item.
            economiesItem.claimItem(event, economy, getConfig());
        }
    }

    /**
     * Stores the player's name and a balance of 0 for each economy he has none for yet.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        String path = "Players." + event.getPlayer().getUniqueId();
        // The name is rewritten on each join, while the entry's key stays the player's uuid.
        playerdata.set(path + ".name", event.getPlayer().getName());
        for (String economy : economies()) {
            // The null check keeps an existing balance on rejoin and adds "0" only for economies
            // the player has no entry for, such as a newly configured one.
            if (playerdata.getString(path + "." + economy) == null) {
                playerdata.set(path + "." + economy, "0");
            }
        }
        // Written to disk on every join, so a restart finds the same balances.
        savePlayerdata();
    }
}
