/* Stand-in for the game server's console (no server is served by any registry here): it starts the
   stand-in server with the plugin jars given, then runs the lines it reads from standard input. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lines: join NAME, op NAME, as NAME COMMAND..., item NAME MATERIAL [AMOUNT], hold NAME SLOT,
 * click NAME right_air|right_block|left_air|left_block, inventory NAME, stop; any other line is
 * run as a console command.
 */
public class Console {

    private final Server server;
    private final PrintStream out;

    public Console(File root, PrintStream out) {
        this.server = new Server(root, out);
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), System.out);
        for (String jar : args) {
            console.load(new File(jar));
        }
        System.out.println("Done. Type a console line, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            console.run(line);
        }
    }

    public JavaPlugin load(File jar) throws Exception {
        return server.loadPlugin(jar);
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "join" -> server.join(words[1]);
                case "op" -> player(words[1]).setOp(true);
                case "as" -> server.dispatchCommand(player(words[1]), words[2]);
                case "item" -> {
                    String[] item = words[2].split("\\s+");
                    int amount = item.length > 1 ? Integer.parseInt(item[1]) : 1;
                    player(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(item[0].toUpperCase()), amount, (short) 0));
                }
                case "hold" -> player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                case "click" -> click(player(words[1]), Action.valueOf(words[2].toUpperCase().replace("_", "_CLICK_")));
                case "inventory" -> {
                    PlayerInventory inventory = player(words[1]).getInventory();
                    for (int slot = 0; slot < PlayerInventory.SIZE; slot++) {
                        if (inventory.getItem(slot) != null) {
                            out.println("slot " + slot + ": " + inventory.getItem(slot));
                        }
                    }
                }
                default -> server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (RuntimeException e) {
            out.println("Line not understood: " + line.trim() + " (" + e + ")");
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** Fires a click with the held stack, and tells when a handler cancelled it. */
    private void click(Player player, Action action) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action,
                player.getInventory().getItem(player.getInventory().getHeldItemSlot()));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            out.println("(the click was cancelled)");
        }
    }
}
