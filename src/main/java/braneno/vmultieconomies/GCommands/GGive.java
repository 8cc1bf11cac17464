/*
 * Handles the give and giveall subcommands of one economy by building that economy's configured
 * item and putting it into online players' inventories. GCommand first splits on the sender:
 * non-players go straight to the console branches, while players need the vmultieconomies.admin
 * permission and then run the same logic with feedback sent to themselves instead of the console.
 * give expects four arguments (give, economy, player, amount) and serves one named player; giveall
 * expects three (giveall, economy, amount) and walks a snapshot of the online players. Each path
 * reads the item's material, data value, name, lore, enchantment and flags from the information
 * config and checks that the target's empty storage slots can hold the amount before building the
 * stack and adding it. The only state kept between calls is the plugin reference, whose player
 * data supplies the %player% name in the receiver's message.
 */
package braneno.vmultieconomies.GCommands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Keeps no per-command state: each call to GCommand reads what it needs from its arguments, the
 * two configs and the live server.
 */
public class GGive implements Listener {

    /**
     * Plugin instance, read only through getPlayerdata, the store keyed by Players.<uuid> that
     * gives each receiver's saved name.
     */
    private final MultiEconomies main;

    /**
     * Receives the plugin so each call can reach the player data; nothing else is set up here.
     */
    public GGive(MultiEconomies main) {
        this.main = main;
    }

    /**
     * Used once per call, to format the offline-player message; every other message goes through
     * ChatColor's '&' translation instead.
     */
    public HexColor hexColor = new HexColor();

    /**
     * Runs one invocation of the economy's command. strings[0] is the subcommand, commandSection
     * is the economy name that strings[1] must match case-insensitively, and information holds
     * that economy's messages and item settings. Nothing is returned: the results are chat
     * messages and inventory changes. A wrong argument count, an unknown subcommand or an economy
     * name that differs from commandSection ends the call without any message.
     */
    public void GCommand(CommandSender sender, String[] strings, String commandSection, FileConfiguration information) {

        // Fetched once per call and only read: it supplies the receiver's stored name, and in
        // giveall the per-player section whose keys drive the inner loop.
        FileConfiguration data = this.main.getPlayerdata();

        // Read and formatted on every call, before the sender type is known, because both
        // subcommands and both sender halves use it. The path is built from commandSection, e.g.
        // economy Gems reads Config.Economies.Gems.Messages.Others.economy-player-offline.
        String offlinePlayerR = hexColor.hex(information.getString("Config.Economies." + commandSection + ".Messages.Others.economy-player-offline"));
        // replaceAll takes a regex and a replacement string, so a dollar sign or backslash in
        // commandSection is read as replacement syntax rather than literal text. The result is
        // compared with ignore only after this substitution, so a configured text of ignore, in
        // any case, silences every offline notice.
        String offlinePlayer = offlinePlayerR.replaceAll("%economy_name%", commandSection);
        // Any sender that is not a Player, such as the console, takes this branch with no
        // permission check; all its feedback goes to the console sender rather than back to
        // sender.
        if (!(sender instanceof Player)) {

            // Guards the read of strings[0] below; with no arguments the call does nothing.
            if (strings.length > 0) {

                /*

                CONSOLE ----- GIVE ECONOMY COMMAND

                 */

                if (strings[0].equalsIgnoreCase("give")) {

                    // give needs exactly give, economy, player and amount; any other count is
                    // ignored without a message.
                    if (strings.length == 4) {

                        // The economy argument must name this handler's economy, compared
                        // case-insensitively, e.g. gems matches Gems.
                        if (commandSection.equalsIgnoreCase(strings[1])) {

                            // Null when no online player matches the name, so offline players
                            // never receive items.
                            Player onlinePlayer = Bukkit.getPlayer(strings[2]);

                            if (onlinePlayer == null) {

                                // An offline message configured as ignore is not sent at all.
                                if (!offlinePlayer.equalsIgnoreCase("ignore")) {

                                    // Goes to the console sender whichever non-player sender ran
                                    // the command.
                                    Bukkit.getConsoleSender().sendMessage(offlinePlayer);

                                }

                            } else {

                                /*

                                DECLARE THE PLAYER VARIABLES
                                 */
                                // getPlayer can match by name prefix, so these lookups may resolve
                                // to a player whose name only starts with the argument. The
                                // full-name check below sends that case to the offline message.
                                String uuid = String.valueOf(Bukkit.getPlayer(strings[2]).getUniqueId());

                                // firstEmpty is -1 when no slot is free. The give below needs a
                                // free slot other than 36, and an amount that the empty slots hold,
                                // a full stack of the material each.
                                int playerGiveInv = Bukkit.getPlayer(strings[2]).getInventory().firstEmpty();
                                // Counts the storage entries that are null, i.e. the empty slots,
                                // e.g. six null entries give 6. The capacity test below multiplies
                                // this by the material's max stack size, so each empty slot is
                                // counted as able to take one full stack.
                                int playerEmptySlots = Collections.frequency(Arrays.asList(Bukkit.getPlayer(strings[2]).getInventory().getStorageContents()), null);
                                // Actual name of the matched player, compared below with the typed
                                // name; e.g. typing Ale when only Alexander is online yields
                                // Alexander here, which does not equal Ale.
                                String playerOnline = Bukkit.getPlayer(strings[2]).getName();

                                // Repeats the economy-name test from the outer branch; both must
                                // hold for the give to go on.
                                if (commandSection.equalsIgnoreCase(strings[1])) {

                                    // Case-insensitive, so typing alex for a player named Alex
                                    // still passes.
                                    if (playerOnline.equalsIgnoreCase(strings[2])) {

                                        /*

                                        DECLARE THE AMOUNT VARIABLE

                                         */

                                        float amount = Float.parseFloat(strings[3]);
                                        // The amount is parsed as a float and cast, which
                                        // truncates toward zero, so 2.9 becomes 2 and 0.5 becomes
                                        // 0. Text that is not a number throws
                                        // NumberFormatException before anything is sent or given.
                                        // Values past the int range clamp to Integer.MAX_VALUE,
                                        // which then fails the capacity test.
                                        int amountInt = (int) amount;

                                        /*

                                        LOAD THE MESSAGES AND THE ITEM CONFIGURATION

                                         */

                                        String economyGiveToPlayerR = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-message-to-player"));
                                        // Only the economy name is filled in here; %amount% and
                                        // %player% are replaced when the message is sent, once the
                                        // receiver's saved name is known.
                                        String economyGiveToPlayer = economyGiveToPlayerR.replaceAll("%economy_name%", commandSection);
                                        // A missing name path throws NullPointerException here,
                                        // before any message or item.
                                        String itemName = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.name")));
                                        // getStringList gives an empty list for a missing path,
                                        // and the item then gets an empty lore.
                                        List<String> itemLore = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.lore");
                                        // The config value must be an exact Material constant
                                        // name, e.g. DIAMOND; other text makes valueOf throw
                                        // IllegalArgumentException, and a missing value throws
                                        // NullPointerException.
                                        Material material = Material.valueOf(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.material"));
                                        // Stored as text, parsed to int and later narrowed to
                                        // short for the stack's data value; e.g. data 3 gives 3,
                                        // while a value above 32767 wraps to a negative short.
                                        int materialShort = Integer.parseInt(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.data")));
                                        // Expected as three fields separated by ';', and read
                                        // below only when the space check passes.
                                        String enchanted = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.enchanted");
                                        // Filled with the color-translated lore lines once the
                                        // space check passes.
                                        List<String> lore = new ArrayList<>();

                                        /*

                                        THE PLAYER CAN'T HAVE FULL INVENTORY NEITHER MORE ITEMS THAN HIS EMPTY SLOTS HOLD (64X36 = 2304 AT MOST)

                                         */

                                        if (playerGiveInv != 36 && playerGiveInv != -1 && amountInt <= playerEmptySlots * material.getMaxStackSize()) {

                                            /*

                                            BIND THE STACK WITH THE CONFIGURATION DATA

                                             */

                                            ItemStack stack = new ItemStack(material, amountInt, ((short) materialShort));
                                            // Reached only when the capacity test passed, e.g. 5
                                            // empty slots and a material that stacks to 64 allow
                                            // up to 320, so 300 passes and 400 is refused. The
                                            // test limits the amount only from above, so a zero or
                                            // negative amount also gets here. The whole amount
                                            // sits in one ItemStack.
                                            ItemMeta meta = stack.getItemMeta();
                                            // The display name keeps the color codes translated
                                            // from the config.
                                            meta.setDisplayName(itemName);

                                            // Each configured line is color-translated in order;
                                            // an empty list leaves the lore empty.
                                            for (int n = 0; n < itemLore.size(); n++) {

                                                String loreWC = ChatColor.translateAlternateColorCodes('&', itemLore.get(n));
                                                lore.add(loreWC);

                                            }

                                            // Applied even when the list is empty.
                                            meta.setLore(lore);

                                            /*

                                            ENCHANTMENT MEASURES

                                             */

                                            assert enchanted != null;
                                            // The entry is split on ';', e.g. true;DURABILITY;3
                                            // gives option true, enchantment DURABILITY and level
                                            // 3. All three fields are read before the option is
                                            // tested, so even a disabled entry needs three fields
                                            // and a numeric level. The assert above runs only with
                                            // assertions enabled; without them a missing value
                                            // throws NullPointerException at split.
                                            String[] enchantedResult = enchanted.split(";");
                                            String booleanOption = enchantedResult[0];
                                            String enchantment = enchantedResult[1];
                                            int level = Integer.parseInt(enchantedResult[2]);
                                            // Only the text true, in any case, adds the
                                            // enchantment; any other option skips it.
                                            if (booleanOption.equalsIgnoreCase("true")) {

                                                // getByName returns null when no enchantment has
                                                // that name, and requireNonNull turns that into a
                                                // NullPointerException. The third argument true lets
                                                // the level go above the enchantment's normal
                                                // maximum.
                                                meta.addEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)), level, true);

                                            }

                                            /*

                                            ITEM FLAGS OPTIONS

                                             */

                                            String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.item-flags");
                                            // Checked only when assertions are enabled; without
                                            // them a missing item-flags value throws at the
                                            // comparison below.
                                            assert itemFlagsOption != null;
                                            // Only true, in any case, applies the flag list;
                                            // otherwise the list is never read.
                                            if (itemFlagsOption.equalsIgnoreCase("true")) {

                                                /*

                                                LIST ITEM FLAGS CONFIGURATION

                                                 */

                                                List<String> flags = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.list-item-flags");

                                                // Each entry has the form flag;value, e.g.
                                                // hide_enchants;true, and entries are applied in
                                                // list order onto the same meta.
                                                for (String flagEntry : flags) {

                                                    // The limit of 2 keeps everything after the first
                                                    // ';' as the value, so hide_enchants;true;x gives
                                                    // the value true;x, which does not equal true. An
                                                    // entry with no ';' yields one element, and reading
                                                    // result[1] then throws
                                                    // ArrayIndexOutOfBoundsException.
                                                    String[] result = flagEntry.split(";", 2);

                                                    String flag = result[0];
                                                    String isBoolean = result[1];

                                                    // Flag names are matched case-insensitively against
                                                    // six known names; an unknown name falls through
                                                    // every test and is skipped without a message.
                                                    if (flag.equalsIgnoreCase("hide_attributes")) {

                                                        // Any value other than true leaves the flag off, so
                                                        // false and a typo act the same.
                                                        if (isBoolean.equalsIgnoreCase("true")) {

                                                            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

                                                        }

                                                    } else {

                                                        if (flag.equalsIgnoreCase("hide_destroys")) {

                                                            if (isBoolean.equalsIgnoreCase("true")) {

                                                                meta.addItemFlags(ItemFlag.HIDE_DESTROYS);

                                                            }

                                                        } else {

                                                            if (flag.equalsIgnoreCase("hide_enchants")) {

                                                                if (isBoolean.equalsIgnoreCase("true")) {

                                                                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                                                                }

                                                            } else {

                                                                if (flag.equalsIgnoreCase("hide_placed_on")) {

                                                                    if (isBoolean.equalsIgnoreCase("true")) {

                                                                        meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);

                                                                    }

                                                                } else {

                                                                    if (flag.equalsIgnoreCase("hide_potion_effects")) {

                                                                        if (isBoolean.equalsIgnoreCase("true")) {

                                                                            meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

                                                                        }

                                                                    } else {

                                                                        if (flag.equalsIgnoreCase("hide_unbreakable")) {

                                                                            if (isBoolean.equalsIgnoreCase("true")) {

                                                                                meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                    }

                                                }

                                            }

                                            // Writes the name, lore, enchantment and flags onto
                                            // the stack; this has to come before addItem so the
                                            // given items carry them.
                                            stack.setItemMeta(meta);

                                            /*
                                            CONSOLE MESSAGE
                                             */

                                            String name = data.getString("Players." + uuid + ".name");

                                            // The console sees the amount exactly as typed while
                                            // the receiver sees the truncated int, e.g. 2.9 here
                                            // and 2 in the player's message. This line runs before
                                            // addItem, and name above comes from
                                            // Players.<uuid>.name in the player data.
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have given &b" + strings[3] + " &b" + commandSection + "&7 items to &b" + strings[2]));

                                            /*

                                            SEND THE MESSAGE UNLESS IT IS SET TO IGNORE

                                             */
                                            if (!economyGiveToPlayer.equalsIgnoreCase("ignore")) {

                                                // replaceAll throws NullPointerException when name
                                                // is null, i.e. when the player data has no saved
                                                // name, and it reads a dollar sign or backslash in
                                                // the name as replacement syntax. %amount% gets the
                                                // truncated int, not the typed text.
                                                onlinePlayer.getPlayer().sendMessage(economyGiveToPlayer.replaceAll("%amount%", String.valueOf(amountInt)).replaceAll("%player%", name));

                                            }

                                            /*

                                            GIVE THE ITEM WITH THE QUANTITY IN ALL THE PLAYER INVENTORY

                                             */

                                            Bukkit.getPlayer(strings[2]).getInventory().addItem(stack);


                                        } else {

                                            // Reached when firstEmpty is 36 or -1, or when the
                                            // amount exceeds the empty-slot capacity; one text
                                            // covers all three cases and nothing is given.
                                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &c%player% has no space in his inventory.").replaceAll("%player%", onlinePlayer.getName()));

                                        }

                                    } else {

                                        // Reached when the matched player's full name differs from
                                        // the typed one, so a prefix match is reported like an
                                        // offline player.
                                        if (!offlinePlayer.equalsIgnoreCase("ignore")) {

                                            Bukkit.getConsoleSender().sendMessage(offlinePlayer);

                                        }

                                    }

                                }


                            }

                        }

                    }

                } else {

                    /*

                    CONSOLE ----- GIVE ALL THE ONLINE PLAYERS AN ECONOMY COMMAND

                     */
                    if (strings[0].equalsIgnoreCase("giveall")) {

                        // Exactly three arguments are required here. The amount is strings[2].
                        if (strings.length == 3) {

                            // The same case-insensitive economy check as in give, here with the
                            // amount in strings[2].
                            if (commandSection.equalsIgnoreCase(strings[1])) {

                                /*

                                DECLARE THE PLAYER VARIABLES
                                 */
                                List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                                // Iterates the snapshot taken just above, so players who join
                                // during the loop are not included.
                                for (int o = 0; o < onlinePlayers.size(); o++) {

                                    // Looks the player up again by name to get the UUID that keys
                                    // the player data.
                                    String uuid = String.valueOf(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getUniqueId());
                                    // getConfigurationSection returns null when Players.<uuid>
                                    // does not exist, and getKeys on it then throws, so each
                                    // online player needs a data section. Only top-level keys are
                                    // listed (false means not deep). If the section has no keys,
                                    // the inner loop never runs and that player gets neither items
                                    // nor a message.
                                    List<String> playerKeys = new ArrayList<>(data.getConfigurationSection("Players." + uuid).getKeys(false));
                                    // One-based position in the snapshot, compared later with the
                                    // live online count to spot the last player; e.g. with 3
                                    // online, o == 2 gives 3.
                                    int posPlayers = o + 1;

                                    // Capacity inputs for this player, read before the amount and
                                    // config so the inner test can use them.
                                    int playerGiveInv = Bukkit.getPlayer(onlinePlayers.get(o).getName()).getInventory().firstEmpty();
                                    int playerEmptySlots = Collections.frequency(Arrays.asList(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getInventory().getStorageContents()), null);

                                    /*

                                    DECLARE THE AMOUNT VARIABLE

                                    */

                                    float amount = Float.parseFloat(strings[2]);
                                    // strings[2] is parsed again for every player, and a
                                    // non-numeric amount throws on the first one, before anyone
                                    // receives items or any message is sent. Truncation works as
                                    // in give, e.g. 10.7 gives 10.
                                    int amountInt = (int) amount;

                                    /*

                                    LOAD THE MESSAGES AND THE ITEM CONFIGURATION

                                    */

                                    List<String> lore = new ArrayList<>();

                                    // Every pass through this loop ends in break, so only i == 0
                                    // runs. The condition below sends a first empty slot of 36, a
                                    // full inventory or an amount that his empty slots can't hold to
                                    // the else branch.
                                    for (int i = 0; i < playerKeys.size(); i++) {

                                        // This test also guarded entry to the player loop and
                                        // nothing here changes its inputs, so it passes; the
                                        // config below is then read again for each player.
                                        if (commandSection.equalsIgnoreCase(strings[1])) {

                                            // This message path is wrapped in requireNonNull, so a
                                            // missing message throws NullPointerException on the
                                            // first player.
                                            String economyGiveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-message-to-player")));
                                            String economyGiveToPlayer = economyGiveToPlayerR.replaceAll("%economy_name%", commandSection);
                                            String itemName = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.name")));
                                            List<String> itemLore = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.lore");
                                            // Material and data are read and parsed again for each
                                            // player; a bad value fails on the first player before
                                            // any item is given.
                                            Material material = Material.valueOf(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.material"));
                                            int materialShort = Integer.parseInt(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.data")));
                                            // Same three-field format as in give, e.g.
                                            // false;DURABILITY;1 still needs a level that parses.
                                            String enchanted = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.enchanted");

                                            /*

                                            THE PLAYER CAN'T HAVE FULL INVENTORY

                                            */

                                            if (playerGiveInv != 36 && playerGiveInv != -1 && amountInt <= playerEmptySlots * material.getMaxStackSize()) {

                                                /*

                                                 ----- START OF THE CODE TO ADD THE RIGHT INFORMATION TO THE ITEM ------

                                                 */

                                                ItemStack stack = new ItemStack(material, amountInt, ((short) materialShort));
                                                // Each player gets a new stack and meta. For
                                                // example, amount 64 with one empty slot of a
                                                // material that stacks to 64 passes, since 64 <= 64,
                                                // while 65 would have been refused.
                                                ItemMeta meta = stack.getItemMeta();
                                                meta.setDisplayName(itemName);

                                                // lore is created once per player, outside the
                                                // key loop. With the single pass, it receives
                                                // the configured lines once.
                                                for (int n = 0; n < itemLore.size(); n++) {

                                                    String loreWC = ChatColor.translateAlternateColorCodes('&', itemLore.get(n));
                                                    lore.add(loreWC);

                                                }
                                                // Set before the enchantment and flags, which go
                                                // onto the same meta.
                                                meta.setLore(lore);

                                                /*

                                                ENCHANTMENT MEASURES

                                                 */

                                                assert enchanted != null;
                                                // Split again for each player; a short entry such as
                                                // true;SHARPNESS throws
                                                // ArrayIndexOutOfBoundsException when the level is
                                                // read.
                                                String[] enchantedResult = enchanted.split(";");
                                                String booleanOption = enchantedResult[0];
                                                String enchantment = enchantedResult[1];
                                                int level = Integer.parseInt(enchantedResult[2]);
                                                if (booleanOption.equalsIgnoreCase("true")) {

                                                    // An unknown enchantment name throws
                                                    // NullPointerException here, which ends the whole
                                                    // giveall, while players handled earlier keep their
                                                    // items.
                                                    meta.addEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)), level, true);

                                                }

                                                /*

                                                ITEM FLAGS OPTIONS

                                                 */

                                                String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.item-flags");
                                                assert itemFlagsOption != null;
                                                // Flags are applied only when item-flags reads true,
                                                // in any case.
                                                if (itemFlagsOption.equalsIgnoreCase("true")) {

                                                    List<String> flags = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.list-item-flags");

                                                    for (String flagEntry : flags) {

                                                        // Same flag;value format as in give; everything
                                                        // after the first ';' is taken as the value.
                                                        String[] result = flagEntry.split(";", 2);

                                                        String flag = result[0];
                                                        String isBoolean = result[1];

                                                        // The same six recognised names as in give, matched
                                                        // case-insensitively; others are skipped.
                                                        if (flag.equalsIgnoreCase("hide_attributes")) {

                                                            if (isBoolean.equalsIgnoreCase("true")) {

                                                                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

                                                            }

                                                        } else {

                                                            if (flag.equalsIgnoreCase("hide_destroys")) {

                                                                if (isBoolean.equalsIgnoreCase("true")) {

                                                                    meta.addItemFlags(ItemFlag.HIDE_DESTROYS);

                                                                }

                                                            } else {

                                                                if (flag.equalsIgnoreCase("hide_enchants")) {

                                                                    if (isBoolean.equalsIgnoreCase("true")) {

                                                                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                                                                    }

                                                                } else {

                                                                    if (flag.equalsIgnoreCase("hide_placed_on")) {

                                                                        if (isBoolean.equalsIgnoreCase("true")) {

                                                                            meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);

                                                                        }

                                                                    } else {

                                                                        if (flag.equalsIgnoreCase("hide_potion_effects")) {

                                                                            if (isBoolean.equalsIgnoreCase("true")) {

                                                                                meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

                                                                            }

                                                                        } else {

                                                                            if (flag.equalsIgnoreCase("hide_unbreakable")) {

                                                                                if (isBoolean.equalsIgnoreCase("true")) {

                                                                                    meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

                                                                                }

                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                    }

                                                }

                                                // Set before the summary and addItem below, so this
                                                // player's stack carries the configured details.
                                                stack.setItemMeta(meta);

                                                /*

                                                GIVE THE ITEM WITH THE QUANTITY IN ALL THE PLAYER INVENTORY

                                                */

                                                if (posPlayers == Bukkit.getOnlinePlayers().size()) {

                                                    // Sent only when this is the last player in the
                                                    // snapshot. Otherwise this branch sends no summary.
                                                    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have given &b" + strings[2] + " &b" + strings[1] + "&7 items to all online players."));

                                                }

                                                // Read from this player's data section, the same one
                                                // whose keys gate the key loop.
                                                String name = data.getString("Players." + uuid + ".name");

                                                if (!economyGiveToPlayer.equalsIgnoreCase("ignore")) {

                                                    // The message reaches this player with %amount% set
                                                    // to the truncated int; as in give, a missing saved
                                                    // name makes replaceAll throw NullPointerException.
                                                    onlinePlayers.get(o).getPlayer().sendMessage(economyGiveToPlayer.replaceAll("%amount%", String.valueOf(amountInt)).replaceAll("%player%", name));

                                                }

                                                // For the last player, the summary above has already
                                                // been sent by the time this add runs.
                                                Bukkit.getPlayer(onlinePlayers.get(o).getName()).getInventory().addItem(stack);

                                                // Leaves only the key loop. The player loop goes
                                                // on to the next player.
                                                break;

                                            } else {

                                                // Sent for each player who fails the check, together
                                                // with the warning below, so two such players
                                                // produce two pairs of lines.
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have given &b" + strings[2] + " &b" + strings[1] + "&7 items to all online players."));
                                                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cSome players didn't have an empty inventory and didn't receive their items"));
                                                // Ends the key loop for this player only; the outer
                                                // loop moves on, so players after one who lacks
                                                // space can still receive items.
                                                break;

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        } else {

            /*

            PLAYER ----- GIVE ECONOMY COMMAND

             */

            Player adminPlayer = (Player) sender;

            // Players without vmultieconomies.admin fall through with no message and no effect.
            if (adminPlayer.hasPermission("vmultieconomies.admin")) {

                // Keeps strings[0] from being read when the player typed no arguments.
                if (strings.length > 0) {

                    if (strings[0].equalsIgnoreCase("give")) {

                        // Same four-argument form as the console give; other counts do nothing.
                        if (strings.length == 4) {

                            if (commandSection.equalsIgnoreCase(strings[1])) {

                                // The same name lookup as in the console branch; null means no
                                // online match.
                                Player onlinePlayer = Bukkit.getPlayer(strings[2]);

                                if (onlinePlayer == null) {

                                    if (!offlinePlayer.equalsIgnoreCase("ignore")) {

                                        // The offline notice goes to the admin who ran the
                                        // command, not to the console.
                                        adminPlayer.sendMessage(offlinePlayer);

                                    }

                                } else {

                                    /*

                                    DECLARE THE PLAYER VARIABLES
                                     */
                                    String uuid = String.valueOf(Bukkit.getPlayer(strings[2]).getUniqueId());

                                    // Free-slot index and empty-slot count for the target, used
                                    // together by the capacity test.
                                    int playerGiveInv = Bukkit.getPlayer(strings[2]).getInventory().firstEmpty();
                                    int playerEmptySlots = Collections.frequency(Arrays.asList(Bukkit.getPlayer(strings[2]).getInventory().getStorageContents()), null);
                                    // Used to reject prefix matches, e.g. typing Ste when only
                                    // Steve is online yields Steve, which does not equal Ste, so
                                    // the admin gets the offline notice.
                                    String playerOnline = Bukkit.getPlayer(strings[2]).getName();

                                    if (commandSection.equalsIgnoreCase(strings[1])) {

                                        // Passes only when the typed name equals the matched name,
                                        // ignoring case.
                                        if (playerOnline.equalsIgnoreCase(strings[2])) {

                                            /*

                                            DECLARE THE AMOUNT VARIABLE

                                             */

                                            float amount = Float.parseFloat(strings[3]);
                                            // Same truncation as the console give, e.g. 15.99
                                            // gives 15; a non-numeric amount throws before the
                                            // admin gets any feedback.
                                            int amountInt = (int) amount;

                                            /*

                                            LOAD THE MESSAGES AND THE ITEM CONFIGURATION

                                             */

                                            String economyGiveToPlayerR = ChatColor.translateAlternateColorCodes('&', information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-message-to-player"));
                                            // %economy_name% is filled in now; %amount% and
                                            // %player% wait until the message is sent.
                                            String economyGiveToPlayer = economyGiveToPlayerR.replaceAll("%economy_name%", commandSection);
                                            String itemName = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.name")));
                                            List<String> itemLore = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.lore");
                                            // The value must be a Material constant name such as
                                            // GOLD_NUGGET; an unknown name throws
                                            // IllegalArgumentException before any item is made.
                                            Material material = Material.valueOf(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.material"));
                                            // Parsed to int and narrowed to short below; a
                                            // non-numeric value throws NumberFormatException.
                                            int materialShort = Integer.parseInt(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.data")));
                                            String enchanted = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.enchanted");
                                            // Filled with the translated lore lines only after the
                                            // capacity test passes.
                                            List<String> lore = new ArrayList<>();

                                            /*

                                            THE PLAYER CAN'T HAVE FULL INVENTORY NEITHER MORE ITEMS THAN HIS EMPTY SLOTS HOLD (64X36 = 2304 AT MOST)

                                             */

                                            if (playerGiveInv != 36 && playerGiveInv != -1 && amountInt <= playerEmptySlots * material.getMaxStackSize()) {

                                                /*

                                                BIND THE STACK WITH THE CONFIGURATION DATA

                                                 */

                                                ItemStack stack = new ItemStack(material, amountInt, ((short) materialShort));
                                                // The capacity test depends on the material, e.g.
                                                // one that stacks to 16 with 4 empty slots allows
                                                // 64, so 64 passes and 65 is refused.
                                                ItemMeta meta = stack.getItemMeta();
                                                meta.setDisplayName(itemName);

                                                // Each configured lore line is color-translated and
                                                // kept in order.
                                                for (int n = 0; n < itemLore.size(); n++) {

                                                    String loreWC = ChatColor.translateAlternateColorCodes('&', itemLore.get(n));
                                                    lore.add(loreWC);

                                                }

                                                // Applied even when no lore lines are configured.
                                                meta.setLore(lore);

                                                /*

                                                ENCHANTMENT MEASURES

                                                 */

                                                assert enchanted != null;
                                                // Parsed exactly as in the console give:
                                                // option;enchantment;level, with all three fields
                                                // required.
                                                String[] enchantedResult = enchanted.split(";");
                                                String booleanOption = enchantedResult[0];
                                                String enchantment = enchantedResult[1];
                                                int level = Integer.parseInt(enchantedResult[2]);
                                                if (booleanOption.equalsIgnoreCase("true")) {

                                                    // An unknown enchantment name throws
                                                    // NullPointerException, and the argument true allows
                                                    // levels above the normal cap.
                                                    meta.addEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)), level, true);

                                                }

                                                /*

                                                ITEM FLAGS OPTIONS

                                                 */

                                                String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.item-flags");
                                                // Checked only with assertions enabled; otherwise a
                                                // missing value throws at the comparison below.
                                                assert itemFlagsOption != null;
                                                if (itemFlagsOption.equalsIgnoreCase("true")) {

                                                    /*

                                                    LIST ITEM FLAGS CONFIGURATION

                                                     */

                                                    List<String> flags = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.list-item-flags");

                                                    for (String flagEntry : flags) {

                                                        // An entry like hide_attributes;TRUE adds the flag,
                                                        // since both parts are compared case-insensitively.
                                                        String[] result = flagEntry.split(";", 2);

                                                        String flag = result[0];
                                                        String isBoolean = result[1];

                                                        // Names outside the six known flags fall through the
                                                        // chain with no effect.
                                                        if (flag.equalsIgnoreCase("hide_attributes")) {

                                                            if (isBoolean.equalsIgnoreCase("true")) {

                                                                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

                                                            }

                                                        } else {

                                                            if (flag.equalsIgnoreCase("hide_destroys")) {

                                                                if (isBoolean.equalsIgnoreCase("true")) {

                                                                    meta.addItemFlags(ItemFlag.HIDE_DESTROYS);

                                                                }

                                                            } else {

                                                                if (flag.equalsIgnoreCase("hide_enchants")) {

                                                                    if (isBoolean.equalsIgnoreCase("true")) {

                                                                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                                                                    }

                                                                } else {

                                                                    if (flag.equalsIgnoreCase("hide_placed_on")) {

                                                                        if (isBoolean.equalsIgnoreCase("true")) {

                                                                            meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);

                                                                        }

                                                                    } else {

                                                                        if (flag.equalsIgnoreCase("hide_potion_effects")) {

                                                                            if (isBoolean.equalsIgnoreCase("true")) {

                                                                                meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

                                                                            }

                                                                        } else {

                                                                            if (flag.equalsIgnoreCase("hide_unbreakable")) {

                                                                                if (isBoolean.equalsIgnoreCase("true")) {

                                                                                    meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

                                                                                }

                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                    }

                                                }

                                                // Applies the configured details to the stack before
                                                // it is handed out.
                                                stack.setItemMeta(meta);

                                                /*
                                                ADMIN MESSAGE
                                                 */

                                                String name = data.getString("Players." + uuid + ".name");

                                                // Confirms to the admin with the typed amount and
                                                // name, e.g. give Gems Steve 3.5 reports 3.5 while
                                                // Steve's message says 3.
                                                adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have given &b" + strings[3] + " &b" + commandSection + "&7 items to &b" + strings[2]));

                                                /*

                                                SEND THE MESSAGE UNLESS IT IS SET TO IGNORE

                                                 */
                                                if (!economyGiveToPlayer.equalsIgnoreCase("ignore")) {

                                                    // %player% comes from Players.<uuid>.name; a missing
                                                    // entry makes replaceAll throw NullPointerException
                                                    // after the admin's confirmation and before addItem,
                                                    // so nothing is given.
                                                    onlinePlayer.getPlayer().sendMessage(economyGiveToPlayer.replaceAll("%amount%", String.valueOf(amountInt)).replaceAll("%player%", name));

                                                }

                                                /*

                                                GIVE THE ITEM WITH THE QUANTITY IN ALL THE PLAYER INVENTORY

                                                 */

                                                Bukkit.getPlayer(strings[2]).getInventory().addItem(stack);


                                            } else {

                                                // Covers a full inventory, a free index of 36 and an
                                                // amount past the empty-slot capacity alike.
                                                adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &c%player% has no space in his inventory.").replaceAll("%player%", onlinePlayer.getName()));

                                            }

                                        } else {

                                            // Shown when the typed name is only a prefix of the
                                            // matched player's name.
                                            if (!offlinePlayer.equalsIgnoreCase("ignore")) {

                                                adminPlayer.sendMessage(offlinePlayer);

                                            }

                                        }

                                    }


                                }

                            }

                        }

                    } else {

                        /*

                        PLAYER ----- GIVE ALL THE ONLINE PLAYERS AN ECONOMY COMMAND

                         */
                        if (strings[0].equalsIgnoreCase("giveall")) {

                            // giveall from a player takes exactly three arguments, with the amount
                            // in strings[2].
                            if (strings.length == 3) {

                                // The economy argument must match this handler's economy, ignoring
                                // case.
                                if (commandSection.equalsIgnoreCase(strings[1])) {

                                    /*

                                    DECLARE THE PLAYER VARIABLES
                                     */
                                    List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());

                                    // The snapshot includes the admin, who is an online player and
                                    // is treated like any other receiver.
                                    for (int o = 0; o < onlinePlayers.size(); o++) {

                                        String uuid = String.valueOf(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getUniqueId());
                                        // Players.<uuid> must exist for each online player; a
                                        // missing section makes getKeys throw on null and stops
                                        // the command at that player.
                                        List<String> playerKeys = new ArrayList<>(data.getConfigurationSection("Players." + uuid).getKeys(false));
                                        // One-based position, compared with the live online count
                                        // to find the last player.
                                        int posPlayers = o + 1;

                                        int playerGiveInv = Bukkit.getPlayer(onlinePlayers.get(o).getName()).getInventory().firstEmpty();
                                        int playerEmptySlots = Collections.frequency(Arrays.asList(Bukkit.getPlayer(onlinePlayers.get(o).getName()).getInventory().getStorageContents()), null);

                                        /*

                                        DECLARE THE AMOUNT VARIABLE

                                        */

                                        float amount = Float.parseFloat(strings[2]);
                                        // Parsed again for each player, e.g. giveall Gems 5 gives
                                        // each player who has room 5 items.
                                        int amountInt = (int) amount;

                                        /*

                                        LOAD THE MESSAGES AND THE ITEM CONFIGURATION

                                        */

                                        List<String> lore = new ArrayList<>();

                                        // Runs only for a player whose data section has keys, and
                                        // every path inside ends in break.
                                        for (int i = 0; i < playerKeys.size(); i++) {

                                            if (commandSection.equalsIgnoreCase(strings[1])) {

                                                // A missing message path throws NullPointerException
                                                // on the first player.
                                                String economyGiveToPlayerR = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Messages.Give.economy-message-to-player")));
                                                String economyGiveToPlayer = economyGiveToPlayerR.replaceAll("%economy_name%", commandSection);
                                                String itemName = ChatColor.translateAlternateColorCodes('&', Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.name")));
                                                List<String> itemLore = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.lore");
                                                Material material = Material.valueOf(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.material"));
                                                int materialShort = Integer.parseInt(Objects.requireNonNull(information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.data")));
                                                // Needs three ';'-separated fields, as in every
                                                // other branch.
                                                String enchanted = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.enchanted");

                                                /*

                                                THE PLAYER CAN'T HAVE FULL INVENTORY

                                                */

                                                if (playerGiveInv != 36 && playerGiveInv != -1 && amountInt <= playerEmptySlots * material.getMaxStackSize()) {

                                                    /*

                                                     ----- START OF THE CODE TO ADD THE RIGHT INFORMATION TO THE ITEM ------

                                                     */

                                                    ItemStack stack = new ItemStack(material, amountInt, ((short) materialShort));
                                                    // A full inventory gives firstEmpty -1 and goes to
                                                    // the else branch, which warns the admin and moves
                                                    // on to the next player.
                                                    ItemMeta meta = stack.getItemMeta();
                                                    meta.setDisplayName(itemName);

                                                    for (int n = 0; n < itemLore.size(); n++) {

                                                        String loreWC = ChatColor.translateAlternateColorCodes('&', itemLore.get(n));
                                                        lore.add(loreWC);

                                                    }
                                                    // The lore list was created for this player before
                                                    // the key loop.
                                                    meta.setLore(lore);

                                                    /*

                                                    ENCHANTMENT MEASURES

                                                     */

                                                    assert enchanted != null;
                                                    // A disabled entry such as false;NONE;1 still needs
                                                    // a level that parses; the enchantment name is
                                                    // looked up only when the option is true.
                                                    String[] enchantedResult = enchanted.split(";");
                                                    String booleanOption = enchantedResult[0];
                                                    String enchantment = enchantedResult[1];
                                                    int level = Integer.parseInt(enchantedResult[2]);
                                                    if (booleanOption.equalsIgnoreCase("true")) {

                                                        // Throws NullPointerException for an unknown
                                                        // enchantment name, leaving earlier players' items
                                                        // in place.
                                                        meta.addEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)), level, true);

                                                    }

                                                    /*

                                                    ITEM FLAGS OPTIONS

                                                     */

                                                    String itemFlagsOption = information.getString("Config.Economies." + commandSection + ".Items.EconomyItem.item-flags");
                                                    assert itemFlagsOption != null;
                                                    // The flag list is read only when item-flags is
                                                    // true, in any case.
                                                    if (itemFlagsOption.equalsIgnoreCase("true")) {

                                                        List<String> flags = information.getStringList("Config.Economies." + commandSection + ".Items.EconomyItem.list-item-flags");

                                                        for (String flagEntry : flags) {

                                                            // Limit 2 keeps the text after the first ';' whole
                                                            // as the value.
                                                            String[] result = flagEntry.split(";", 2);

                                                            String flag = result[0];
                                                            String isBoolean = result[1];

                                                            // The same case-insensitive chain over six flag
                                                            // names; unknown names are skipped.
                                                            if (flag.equalsIgnoreCase("hide_attributes")) {

                                                                if (isBoolean.equalsIgnoreCase("true")) {

                                                                    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

                                                                }

                                                            } else {

                                                                if (flag.equalsIgnoreCase("hide_destroys")) {

                                                                    if (isBoolean.equalsIgnoreCase("true")) {

                                                                        meta.addItemFlags(ItemFlag.HIDE_DESTROYS);

                                                                    }

                                                                } else {

                                                                    if (flag.equalsIgnoreCase("hide_enchants")) {

                                                                        if (isBoolean.equalsIgnoreCase("true")) {

                                                                            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

                                                                        }

                                                                    } else {

                                                                        if (flag.equalsIgnoreCase("hide_placed_on")) {

                                                                            if (isBoolean.equalsIgnoreCase("true")) {

                                                                                meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);

                                                                            }

                                                                        } else {

                                                                            if (flag.equalsIgnoreCase("hide_potion_effects")) {

                                                                                if (isBoolean.equalsIgnoreCase("true")) {

                                                                                    meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

                                                                                }

                                                                            } else {

                                                                                if (flag.equalsIgnoreCase("hide_unbreakable")) {

                                                                                    if (isBoolean.equalsIgnoreCase("true")) {

                                                                                        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

                                                                                    }

                                                                                }

                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                    }

                                                    // Set before the summary and addItem, as in the
                                                    // console giveall.
                                                    stack.setItemMeta(meta);

                                                    /*

                                                    GIVE THE ITEM WITH THE QUANTITY IN ALL THE PLAYER INVENTORY

                                                    */

                                                    if (posPlayers == Bukkit.getOnlinePlayers().size()) {

                                                        // Sent only for the last player.
                                                        adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have given &b" + strings[2] + " &b" + strings[1] + "&7 items to all online players."));

                                                    }

                                                    // Read after the possible summary, so for the last
                                                    // player the admin's summary comes before that
                                                    // player's own message.
                                                    String name = data.getString("Players." + uuid + ".name");

                                                    if (!economyGiveToPlayer.equalsIgnoreCase("ignore")) {

                                                        // Sent only when the message is not ignore; that
                                                        // test runs after %economy_name% has been filled in.
                                                        onlinePlayers.get(o).getPlayer().sendMessage(economyGiveToPlayer.replaceAll("%amount%", String.valueOf(amountInt)).replaceAll("%player%", name));

                                                    }

                                                    // Adds this player's stack; if a later player makes
                                                    // the command throw, earlier players already hold
                                                    // theirs.
                                                    Bukkit.getPlayer(onlinePlayers.get(o).getName()).getInventory().addItem(stack);

                                                    // Leaves the key loop after its single pass, and the
                                                    // outer loop continues with the next player.
                                                    break;

                                                } else {

                                                    // Sent once for each player who fails the capacity
                                                    // test, so the admin may see these two lines several
                                                    // times.
                                                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &7You have given &b" + strings[2] + " &b" + strings[1] + "&7 items to all online players."));
                                                    adminPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&bV-MultiEconomies&8] &cSome players didn't have an empty inventory and didn't receive their items"));
                                                    // Only this player is skipped; later players in the
                                                    // snapshot are still handled.
                                                    break;

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

    }

}
