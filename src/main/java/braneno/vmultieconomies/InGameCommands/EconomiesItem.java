/*
 * Turns a held economy item into balance for one economy section when a player right-clicks with
 * it. claimItem matches the main-hand item against Config.Economies.<section>.Items.EconomyItem
 * and then calls itemActions; it compares the material, plus the durability unless the configured
 * material name contains one of a fixed set of tool, weapon and armour words. itemActions cancels
 * the right click, checks the claim permission and runs the name, lore, enchantment and item flag
 * tests that the section's options switch on, then calls actions. actions adds the stack size to
 * the balance kept as text under Players.<uuid>.<section> in the plugin's player data, clears the
 * held slot and saves.
 */
package braneno.vmultieconomies.InGameCommands;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import braneno.vmultieconomies.MultiEconomies;
import braneno.vmultieconomies.utils.HexColor;

/**
 * Keeps no state besides the plugin reference. Every method takes the event, the section name
 * theSec and the configuration holding the Config.Economies tree as arguments, so each click is
 * judged on its own. The only lasting effect is the player data change made in actions.
 */
public class EconomiesItem implements Listener {

    /**
     * Plugin instance. itemActions takes the player data configuration from it, and actions calls
     * its savePlayerdata after writing a new balance, so both steps act on the data that main
     * holds.
     */
    private final MultiEconomies main;

    /**
     * Stores the plugin reference; nothing else is set up, so the object can be created before any
     * economy is configured.
     */
    public EconomiesItem(MultiEconomies main) {
        this.main = main;
    }


    /**
     * Gate for one section: itemActions is called only when the hand matches the configured
     * material, and also the data value for items that do not wear. Otherwise the method returns
     * with no message and leaves the event as it was. Material.valueOf needs the configured
     * material to be an exact constant name; an unknown or absent name throws before any
     * comparison.
     */
    @SuppressWarnings("ConstantConditions")
    public void claimItem(PlayerInteractEvent event, String theSec, FileConfiguration basicInformation) {

        // The main-hand stack is read here and again in itemActions through the player, so the
        // material test and the payout concern the same stack.
        Material handType = event.getPlayer().getInventory().getItemInHand().getType();
        // The short durability is compared as text: a value of 3 becomes "3", which equals a
        // configured data of "3" but not "03" or "3.0".
        short handData = event.getPlayer().getInventory().getItemInHand().getDurability();

        String materialType = String.valueOf(handType);
        String materialData = String.valueOf(handData);

        // getString returns null when the key is absent. For the material that null reaches
        // Material.valueOf below and throws there.
        String materialConfig = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.material");
        // An absent data key gives null, and "0".equals(null) is false, so an item outside the
        // word list can then never match.
        String materialConfigData = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.data");

        // Parsed only to get the constant's name for the word test. valueOf is case-sensitive, so
        // the config must spell the name exactly, such as PAPER and not paper, or an
        // IllegalArgumentException is thrown.
        Material materialConfigOBJ = Material.valueOf(basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.material"));
        // The word test matches substrings, so NETHERITE_PICKAXE is already caught by "AXE" and a
        // name such as FISHING_ROD by "ROD". One listed word anywhere in the name is enough for a
        // material to be matched on material alone.
        String materialIDUpperCase = String.valueOf(materialConfigOBJ).toUpperCase();

        // Items whose durability falls with use are matched on material only, because a worn
        // item's durability would no longer equal the configured data value.
        if (materialIDUpperCase.contains("SWORD")
                || materialIDUpperCase.contains("AXE")
                || materialIDUpperCase.contains("PICKAXE")
                || materialIDUpperCase.contains("SHOVEL")
                || materialIDUpperCase.contains("HOE")
                || materialIDUpperCase.contains("HELMET")
                || materialIDUpperCase.contains("CHESTPLATE")
                || materialIDUpperCase.contains("LEGGINGS")
                || materialIDUpperCase.contains("BOOTS")
                || materialIDUpperCase.contains("BOW")
                || materialIDUpperCase.contains("SHEARS")
                || materialIDUpperCase.contains("ROD")
                || materialIDUpperCase.contains("CARROT_ON_A_STICK")
                || materialIDUpperCase.contains("FLINT_AND_STEEL")
                || materialIDUpperCase.contains("ELYTRA")
                || materialIDUpperCase.contains("TRIDENT")
                || materialIDUpperCase.contains("CROSSBOW")
                || materialIDUpperCase.contains("WARPED_FUNGUS_ON_A_STICK")
                || materialIDUpperCase.contains("SHIELD")) {

            //checks the material of the item that the the player used and check if he need to check for the durability or not (for not damageable items).
            if (materialType.equals(materialConfig.toUpperCase())) {
                // Material equal: the full claim checks run. A differing material falls through
                // with no call and no message.
                itemActions(event, theSec, basicInformation);
            }

        } else {

             //checks the material AND the data (short) of the item that the the player used
            boolean materialItem = materialType.equals(materialConfig.toUpperCase()) && materialData.equals(materialConfigData);
            // Worked case: config material PAPER with data "0" and a held PAPER of durability 0
            // give "PAPER" and "0" on both sides, so itemActions runs. The same paper with
            // durability 1 gives "1" and is ignored.
            if (materialItem) {
                itemActions(event, theSec, basicInformation);
            }
        }
    }

    /**
     * Runs the claim checks for a stack already matched on material and pays out through actions
     * at most once per call. Every config and item lookup before the right-click test runs on each
     * call, so an absent key there throws even for a left click. The ignore-name and ignore-lore
     * options pick one of four branches. Each branch repeats the same enchantment test and item
     * flag test, and only the payout call at the end of those tests changes any data.
     */
    @SuppressWarnings("ConstantConditions")
    public void itemActions(PlayerInteractEvent event, String theSec, FileConfiguration basicInformation) {

        // Player data from main. The balance is read from it below, and the same reference is
        // passed to actions, which writes the new balance back into it.
        FileConfiguration data = main.getPlayerdata();
        // Used for the two messages. Both are formatted once here, before it is known whether
        // either one is needed.
        HexColor hexColor = new HexColor();

        // Claim permission node for this section, tested with hasPermission after the click has
        // been cancelled.
        String permissionPlayer = basicInformation.getString("Config.Economies." + theSec + ".Permissions.permission-economy-claim-item");
        //noinspection ConstantConditions
        String permissionNoPermission = hexColor.hex(basicInformation.getString("Config.Economies." + theSec + ".Messages.Others.economy-no-permission").replace("%economy_name%", theSec));

        // Name, lore, enchantments and item flags are read from the player's hand, the stack that
        // actions credits. The action check below uses the event item.
        ItemStack itemHand = event.getPlayer().getItemInHand();
        // The event's item is used only for the right-click test (non-null and not AIR); all
        // matching and the payout use itemHand.
        ItemStack item = event.getItem();
        // Payout message with %economy_name% filled in; actions fills %amount%. Both messages call
        // replace on the config text, so an absent message key throws a NullPointerException on
        // every call.
        String economyAddItem = hexColor.hex(basicInformation.getString("Config.Economies." + theSec + ".Messages.Withdraw.economy-withdraw-add-item").replace("%economy_name%", theSec));
        // The UUID text forms the player data path Players.<uuid>.<theSec>, which is read here and
        // written in actions.
        String uuid = String.valueOf(event.getPlayer().getUniqueId());
        // The balance is kept as text and parsed on each call. An absent entry makes
        // Double.parseDouble throw NullPointerException and non-numeric text throws
        // NumberFormatException, both before the click type is checked.
        double balance = Double.parseDouble(data.getString("Players." + uuid + "." + theSec));

        // Colour codes are stripped so only visible text is compared: a name shown in red and one
        // shown in gold with the same words match.
        String itemName = ChatColor.stripColor(itemHand.getItemMeta().getDisplayName());

        // Lore is compared as one string, not line by line. String.valueOf turns the list into
        // bracketed text, & codes are translated, the singleton list adds another pair of
        // brackets, and stripColor then removes colours. For example ["&aCoin", "&7Worth 1"]
        // becomes "[[Coin, Worth 1]]".
        List<String> pathLoreWC = Collections.singletonList(ChatColor.translateAlternateColorCodes('&', String.valueOf(basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.lore"))));
        // The item's lore goes through the same steps, & translation included, so a lore line that
        // still holds a literal &a compares equal to a configured &a line.
        List<String> itemLoreLineWC = Collections.singletonList(ChatColor.translateAlternateColorCodes('&', String.valueOf(itemHand.getItemMeta().getLore())));

        // Because the whole text is compared, the line count, order and visible wording must all
        // agree: ["A", "B"] and ["B", "A"] differ, and so does any line with an extra space.
        String pathLore = ChatColor.stripColor(pathLoreWC.toString());
        String itemLore = ChatColor.stripColor(itemLoreLineWC.toString());

        // Both options are compared with "false" ignoring case. Only that value enforces the name
        // or lore test, any other text skips it, and an absent key throws once it is tested below.
        String ignoreName = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.ignore-name");
        String ignoreLore = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.ignore-lore");

        // Only a right click on air or on a block, with a non-empty event item, goes further. Any
        // other action returns here with no message and the event left as it was.
        if ((event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) && item != null && !item.getType().equals(Material.AIR)) {

            //cancel the right click on blocks and air so the held item is not used (placing blocks, etc)
            event.setCancelled(true);

            // The click is already cancelled at this point, so a player without the permission
            // cannot use the item normally either and gets at most the no-permission message.
            if (event.getPlayer().hasPermission(permissionPlayer)) {

                // Branch one: the name is enforced. Inside it, ignore-lore decides whether the
                // lore must match too; the later else-if and else branches cover lore only and
                // neither.
                if (ignoreName.equalsIgnoreCase("false")) {

                    // The configured name has its & codes translated and then stripped, so "&6Gold
                    // Coin" is compared as "Gold Coin".
                    String itemNameConfigR = ChatColor.translateAlternateColorCodes('&', basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.name"));
                    String itemNameConfig = ChatColor.stripColor(itemNameConfigR);

                    // The comparison is exact and case-sensitive on visible text: "Gold coin" does
                    // not match "Gold Coin". A mismatch ends the call silently, with the click
                    // still cancelled.
                    if (itemNameConfig.equals(itemName)) {

                        // Name matched. The lore test is enforced only when ignore-lore is
                        // "false"; otherwise the else branch further down goes straight to the
                        // enchantments.
                        if (ignoreLore.equalsIgnoreCase("false")) {
                            // A lore mismatch ends the call with no message.
                            if (pathLore.equals(itemLore)) {

                                String enchantedBoolean = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.enchantments");
                                // The assert acts only when the JVM runs with assertions enabled;
                                // otherwise an absent enchantments key throws at equalsIgnoreCase.
                                // Only "true", in any case, turns on the enchantment test.
                                assert enchantedBoolean != null;
                                if (enchantedBoolean.equalsIgnoreCase("true")) {

                                    // Entries take the form NAME;LEVEL, with NAME given to
                                    // Enchantment.getByName and LEVEL parsed as an int.
                                    List<String> enchantments = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-enchantments");

                                    for (int n = 0; n < enchantments.size(); n++) {

                                        // poss is the 1-based position, so it equals the list size
                                        // only on the last entry. With three entries the payout
                                        // block runs only when n is 2, after entries 0 and 1 have
                                        // passed.
                                        int poss = n + 1;
                                        // split without a limit drops trailing empty parts, so
                                        // "NAME;" and "NAME" both yield one element, and reading
                                        // index 1 below throws ArrayIndexOutOfBoundsException.
                                        String[] enchantedResult = enchantments.get(n).split(";");

                                        String enchantment = enchantedResult[0];
                                        // A level that is not a whole number, such as "II", throws
                                        // NumberFormatException.
                                        int level = Integer.parseInt(enchantedResult[1]);

                                        // An entry passes if the item has the enchantment at the
                                        // configured level. A name that Enchantment.getByName does
                                        // not know gives null, and requireNonNull then throws a
                                        // NullPointerException for the whole click.
                                        if (Objects.requireNonNull(itemHand.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                                && itemHand.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {

                                            // Payout is reached only while handling the last list
                                            // entry, so every entry must pass the check above: the
                                            // first that fails stops the loop. An empty enchantment
                                            // list never enters the loop, so it never pays out.
                                            if (poss == enchantments.size()) {

                                                // The flag test comes only after every enchantment
                                                // entry has passed.
                                                String itemFlagsOption = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.item-flags");

                                                assert itemFlagsOption != null;
                                                // Flags are checked only when item-flags is "true"
                                                // in any case. With assertions off, an absent key
                                                // throws at equalsIgnoreCase.
                                                if (itemFlagsOption.equalsIgnoreCase("true")) {

                                                    // Entries take the form flag;value, for example
                                                    // hide_enchants;true.
                                                    List<String> flags = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-item-flags");
                                                    // actionExecuted becomes true as soon as a flag that
                                                    // the list requires is missing from the item, and it
                                                    // then blocks the payout after the loop.
                                                    boolean actionExecuted = false;

                                                    for (String flagEntry : flags) {

                                                        // The limit of 2 keeps a trailing empty value and
                                                        // leaves later semicolons inside the value.
                                                        // "hide_enchants;" gives ["hide_enchants", ""], so
                                                        // result[1] exists, and "hide_enchants;true;x" gives
                                                        // the value "true;x", which is not "true". An entry
                                                        // with no semicolon still has only one part and
                                                        // throws at result[1].
                                                        String[] result = flagEntry.split(";", 2); //the second argument (2) is very important
                                                        String flag = result[0];
                                                        String isBoolean = result[1];

                                                        // Six flag names are recognised, ignoring case, and
                                                        // any other name is skipped. A value of "true"
                                                        // requires the flag on the item; any other value
                                                        // checks nothing, so a flag listed as false passes
                                                        // whether the item has it or not.
                                                        if (flag.equalsIgnoreCase("hide_attributes")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                // The item meta is read from itemHand, the main-hand
                                                                // stack that actions later clears.
                                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                                    actionExecuted = true;
                                                                    break;
                                                                }
                                                            }

                                                        } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                                    actionExecuted = true;
                                                                    break;
                                                                }
                                                            }

                                                        } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                                    actionExecuted = true;
                                                                    break;
                                                                }
                                                            }

                                                        } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                                    actionExecuted = true;
                                                                    break;
                                                                }
                                                            }

                                                        } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                                    actionExecuted = true;
                                                                    break;
                                                                }
                                                            }

                                                        } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                                    actionExecuted = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (!actionExecuted) { //every flag set to true is present on the item
                                                        // Every enabled flag is on the item. An empty flag
                                                        // list, or one with no entry set to true, also
                                                        // leaves actionExecuted false and pays out.
                                                        actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                                    }

                                                } else {
                                                    // item-flags is not "true", so the passed
                                                    // enchantments alone lead to the payout.
                                                    actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                                }
                                            }
                                        } else {
                                            // The first entry the item fails stops the loop, so
                                            // later entries are not checked and the call ends with
                                            // no message.
                                            break;
                                        }
                                    }
                                } else {

                                    // Enchantments are disabled in the name-and-lore branch. After
                                    // the name and lore match, only the flag test, if it is
                                    // enabled, stands before the payout.
                                    String itemFlagsOption = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.item-flags");

                                    assert itemFlagsOption != null;
                                    if (itemFlagsOption.equalsIgnoreCase("true")) {

                                        List<String> flags = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-item-flags");
                                        boolean actionExecuted = false;

                                        for (String flagEntry : flags) {

                                            // Each entry is parsed as in the enchantment-enabled
                                            // path. Because the limit keeps an empty value,
                                            // "hide_destroys;" reads as value "" and checks
                                            // nothing.
                                            String[] result = flagEntry.split(";", 2); //the second argument (2) is very important
                                            String flag = result[0];
                                            String isBoolean = result[1];

                                            if (flag.equalsIgnoreCase("hide_attributes")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    // hasItemFlag is called on a fresh getItemMeta each
                                                    // time. A required HIDE_ATTRIBUTES flag missing from
                                                    // the item stops the loop and blocks the payout.
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (!actionExecuted) { //every flag set to true is present on the item
                                            // Name, lore and flags all pass, with no enchantments
                                            // required.
                                            actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                        }

                                    } else {
                                        // Name and lore matched with enchantments and flags both
                                        // disabled, so the payout follows directly.
                                        actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                    }
                                }
                            }
                        } else {

                            // The name matched and ignore-lore is not "false", so the lore is
                            // never looked at and this copy of the enchantment test decides next.
                            String enchantedBoolean = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.enchantments");
                            assert enchantedBoolean != null;
                            if (enchantedBoolean.equalsIgnoreCase("true")) {

                                List<String> enchantments = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-enchantments");

                                // Same all-must-pass walk as in the name-and-lore branch: payout
                                // only on the last entry, break on the first miss.
                                for (int n = 0; n < enchantments.size(); n++) {

                                    int poss = n + 1;
                                    String[] enchantedResult = enchantments.get(n).split(";");

                                    String enchantment = enchantedResult[0];
                                    int level = Integer.parseInt(enchantedResult[1]);

                                    // An entry needs the exact level, not a minimum: an item
                                    // holding the enchantment at level 3 fails an entry asking for
                                    // 2, and an item without it fails too.
                                    if (Objects.requireNonNull(itemHand.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                            && itemHand.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {

                                        // Reached once, on the last entry, after every earlier
                                        // entry has passed.
                                        if (poss == enchantments.size()) {

                                            String itemFlagsOption = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.item-flags");

                                            assert itemFlagsOption != null;
                                            if (itemFlagsOption.equalsIgnoreCase("true")) {

                                                List<String> flags = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-item-flags");
                                                // Starts false for this test and turns true only
                                                // once the loop finds a required flag missing.
                                                boolean actionExecuted = false;

                                                for (String flagEntry : flags) {

                                                    String[] result = flagEntry.split(";", 2); //the second argument (2) is very important
                                                    String flag = result[0];
                                                    String isBoolean = result[1];

                                                    // Same six names and the same rule as elsewhere: a
                                                    // "true" value requires the flag, and any other
                                                    // value is not checked.
                                                    if (flag.equalsIgnoreCase("hide_attributes")) {
                                                        if (isBoolean.equalsIgnoreCase("true")) {
                                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                                actionExecuted = true;
                                                                break;
                                                            }
                                                        }

                                                    } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                        if (isBoolean.equalsIgnoreCase("true")) {
                                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                                actionExecuted = true;
                                                                break;
                                                            }
                                                        }

                                                    } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                        if (isBoolean.equalsIgnoreCase("true")) {
                                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                                actionExecuted = true;
                                                                break;
                                                            }
                                                        }

                                                    } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                        if (isBoolean.equalsIgnoreCase("true")) {
                                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                                actionExecuted = true;
                                                                break;
                                                            }
                                                        }

                                                    } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                        if (isBoolean.equalsIgnoreCase("true")) {
                                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                                actionExecuted = true;
                                                                break;
                                                            }
                                                        }

                                                    } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                                        if (isBoolean.equalsIgnoreCase("true")) {
                                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                                actionExecuted = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                if (!actionExecuted) { //every flag set to true is present on the item
                                                    // Name, enchantments and flags pass in the name-only
                                                    // branch; the lore played no part.
                                                    actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                                }

                                            } else {
                                                // The flag test is disabled, so the name and the
                                                // enchantments decide.
                                                actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                            }
                                        }
                                    } else {
                                        // A miss on an enchantment entry in the name-only branch
                                        // means no payout.
                                        break;
                                    }
                                }
                            } else {

                                // Name only, with no enchantments. The flag test, when item-flags
                                // is "true", is the last gate; otherwise the name match alone pays
                                // out.
                                String itemFlagsOption = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.item-flags");

                                assert itemFlagsOption != null;
                                if (itemFlagsOption.equalsIgnoreCase("true")) {

                                    List<String> flags = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-item-flags");
                                    boolean actionExecuted = false;

                                    for (String flagEntry : flags) {

                                        String[] result = flagEntry.split(";", 2); //the second argument (2) is very important
                                        String flag = result[0];
                                        String isBoolean = result[1];

                                        // An entry naming a flag outside these six, for example a
                                        // misspelt one, matches none of the branches and is
                                        // ignored rather than failing the test.
                                        if (flag.equalsIgnoreCase("hide_attributes")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                    actionExecuted = true;
                                                    break;
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                    actionExecuted = true;
                                                    break;
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                    actionExecuted = true;
                                                    break;
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                    actionExecuted = true;
                                                    break;
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                    actionExecuted = true;
                                                    break;
                                                }
                                            }

                                        } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                            if (isBoolean.equalsIgnoreCase("true")) {
                                                if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                    actionExecuted = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    if (!actionExecuted) { //every flag set to true is present on the item
                                        // The name match plus the required flags lead to the
                                        // payout.
                                        actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                    }

                                } else {
                                    // Only the name was checked, so the material and data test
                                    // from claimItem plus the visible name are all that gate this
                                    // payout.
                                    actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                }

                            }
                        }
                    }

                } else if (ignoreLore.equalsIgnoreCase("false")) {

                    // Branch three: ignore-name is not "false" but ignore-lore is. The display
                    // name is not compared, and the lore text alone must match before the
                    // enchantment and flag tests.
                    if (pathLore.equals(itemLore)) {

                        String enchantedBoolean = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.enchantments");
                        assert enchantedBoolean != null;
                        // Same enchantments switch as in the other branches; only "true" turns it
                        // on.
                        if (enchantedBoolean.equalsIgnoreCase("true")) {

                            List<String> enchantments = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-enchantments");

                            for (int n = 0; n < enchantments.size(); n++) {

                                int poss = n + 1;
                                String[] enchantedResult = enchantments.get(n).split(";");

                                String enchantment = enchantedResult[0];
                                // The level text goes through Integer.parseInt, so "2" works and
                                // "II" throws NumberFormatException.
                                int level = Integer.parseInt(enchantedResult[1]);

                                // hasEnchant and getEnchantLevel both read the main-hand meta, and
                                // the level must equal the entry exactly.
                                if (Objects.requireNonNull(itemHand.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                        && itemHand.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {

                                    // Only the final entry leads on to the flags; with a single
                                    // entry that happens on the first pass through the loop.
                                    if (poss == enchantments.size()) {

                                        String itemFlagsOption = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.item-flags");

                                        assert itemFlagsOption != null;
                                        if (itemFlagsOption.equalsIgnoreCase("true")) {

                                            List<String> flags = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-item-flags");
                                            // Flag loop state for the lore-only branch, with the
                                            // same meaning as in the other branches.
                                            boolean actionExecuted = false;

                                            for (String flagEntry : flags) {

                                                // An entry such as "HIDE_ENCHANTS;TRUE" passes both
                                                // the name test and the value test, because both
                                                // ignore case.
                                                String[] result = flagEntry.split(";", 2); //the second argument (2) is very important
                                                String flag = result[0];
                                                String isBoolean = result[1];

                                                if (flag.equalsIgnoreCase("hide_attributes")) {
                                                    if (isBoolean.equalsIgnoreCase("true")) {
                                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                            actionExecuted = true;
                                                            break;
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                    if (isBoolean.equalsIgnoreCase("true")) {
                                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                            actionExecuted = true;
                                                            break;
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                    if (isBoolean.equalsIgnoreCase("true")) {
                                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                            actionExecuted = true;
                                                            break;
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                    if (isBoolean.equalsIgnoreCase("true")) {
                                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                            actionExecuted = true;
                                                            break;
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                    if (isBoolean.equalsIgnoreCase("true")) {
                                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                            actionExecuted = true;
                                                            break;
                                                        }
                                                    }

                                                } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                                    if (isBoolean.equalsIgnoreCase("true")) {
                                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                            actionExecuted = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            if (!actionExecuted) { //every flag set to true is present on the item
                                                // Lore, enchantments and flags pass, so the payout
                                                // follows.
                                                actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                            }

                                        } else {
                                            // Lore and enchantments pass with the flags disabled.
                                            actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                        }
                                    }
                                } else {
                                    // A failed enchantment in the lore-only branch stops the call
                                    // here.
                                    break;
                                }
                            }
                        } else {

                            // The lore matched and enchantments are disabled, so the flag test, if
                            // it is enabled, is the only remaining gate.
                            String itemFlagsOption = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.item-flags");

                            assert itemFlagsOption != null;
                            if (itemFlagsOption.equalsIgnoreCase("true")) {

                                List<String> flags = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-item-flags");
                                boolean actionExecuted = false;

                                for (String flagEntry : flags) {

                                    String[] result = flagEntry.split(";", 2); //the second argument (2) is very important
                                    String flag = result[0];
                                    String isBoolean = result[1];

                                    // With entries ["hide_enchants;true",
                                    // "hide_attributes;false"], only HIDE_ENCHANTS must be
                                    // present; HIDE_ATTRIBUTES is not examined at all.
                                    if (flag.equalsIgnoreCase("hide_attributes")) {
                                        if (isBoolean.equalsIgnoreCase("true")) {
                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                actionExecuted = true;
                                                break;
                                            }
                                        }

                                    } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                        if (isBoolean.equalsIgnoreCase("true")) {
                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                actionExecuted = true;
                                                break;
                                            }
                                        }

                                    } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                        if (isBoolean.equalsIgnoreCase("true")) {
                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                actionExecuted = true;
                                                break;
                                            }
                                        }

                                    } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                        if (isBoolean.equalsIgnoreCase("true")) {
                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                actionExecuted = true;
                                                break;
                                            }
                                        }

                                    } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                        if (isBoolean.equalsIgnoreCase("true")) {
                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                actionExecuted = true;
                                                break;
                                            }
                                        }

                                    } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                        if (isBoolean.equalsIgnoreCase("true")) {
                                            if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                actionExecuted = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (!actionExecuted) { //every flag set to true is present on the item
                                    // Lore and flags pass.
                                    actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                }

                            } else {
                                // With enchantments and flags both off, the lore alone decides.
                                actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                            }
                        }
                    }
                } else {

                    // Branch four: both ignore options hold something other than "false", so
                    // neither name nor lore is compared. Only enchantments and flags separate the
                    // economy item from any other item of the same material and data.
                    String enchantedBoolean = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.enchantments");
                    assert enchantedBoolean != null;
                    if (enchantedBoolean.equalsIgnoreCase("true")) {

                        List<String> enchantments = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-enchantments");

                        // Apart from claimItem's material test, this loop is the only identity
                        // check in this branch.
                        for (int n = 0; n < enchantments.size(); n++) {

                            int poss = n + 1;
                            String[] enchantedResult = enchantments.get(n).split(";");

                            String enchantment = enchantedResult[0];
                            int level = Integer.parseInt(enchantedResult[1]);

                            // The enchantment is fetched by name again for each entry, and the
                            // item must hold it at exactly the configured level.
                            if (Objects.requireNonNull(itemHand.getItemMeta()).hasEnchant(Objects.requireNonNull(Enchantment.getByName(enchantment)))
                                    && itemHand.getItemMeta().getEnchantLevel(Objects.requireNonNull(Enchantment.getByName(enchantment))) == level) {

                                // The last entry passed, so every entry passed.
                                if (poss == enchantments.size()) {

                                    String itemFlagsOption = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.item-flags");

                                    assert itemFlagsOption != null;
                                    if (itemFlagsOption.equalsIgnoreCase("true")) {

                                        List<String> flags = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-item-flags");
                                        boolean actionExecuted = false;

                                        for (String flagEntry : flags) {

                                            // As in the other loops, the value after the first
                                            // semicolon is kept whole, so spaces matter:
                                            // "hide_enchants; true" gives " true", which is not
                                            // "true" and so checks nothing.
                                            String[] result = flagEntry.split(";", 2); //the second argument (2) is very important
                                            String flag = result[0];
                                            String isBoolean = result[1];

                                            if (flag.equalsIgnoreCase("hide_attributes")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }

                                            } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                                if (isBoolean.equalsIgnoreCase("true")) {
                                                    if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                                        actionExecuted = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (!actionExecuted) { //every flag set to true is present on the item
                                            // Enchantments and flags pass with name and lore
                                            // ignored.
                                            actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                        }

                                    } else {
                                        actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                                    }
                                }
                            } else {
                                // An enchantment miss ends the call; with name and lore ignored
                                // there is no other route to the payout.
                                break;
                            }
                        }
                    } else {

                        // There is no name, lore or enchantment test here, so only the flag test,
                        // if it is enabled, stands between a material match and the payout.
                        String itemFlagsOption = basicInformation.getString("Config.Economies." + theSec + ".Items.EconomyItem.item-flags");

                        assert itemFlagsOption != null;
                        if (itemFlagsOption.equalsIgnoreCase("true")) {

                            List<String> flags = basicInformation.getStringList("Config.Economies." + theSec + ".Items.EconomyItem.list-item-flags");
                            // Turns true once a required flag is found missing.
                            boolean actionExecuted = false;

                            // Entries are checked in list order and the loop stops at the first
                            // missing required flag, so flags listed after it are not examined.
                            for (String flagEntry : flags) {

                                String[] result = flagEntry.split(";", 2); //the second argument (2) is very important
                                String flag = result[0];
                                String isBoolean = result[1];

                                // Each recognised name is tied to one fixed ItemFlag constant, so
                                // "hide_potion_effects" can only ever test HIDE_POTION_EFFECTS.
                                if (flag.equalsIgnoreCase("hide_attributes")) {
                                    if (isBoolean.equalsIgnoreCase("true")) {
                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                                            actionExecuted = true;
                                            break;
                                        }
                                    }

                                } else if (flag.equalsIgnoreCase("hide_destroys")) {
                                    if (isBoolean.equalsIgnoreCase("true")) {
                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_DESTROYS)) {
                                            actionExecuted = true;
                                            break;
                                        }
                                    }

                                } else if (flag.equalsIgnoreCase("hide_enchants")) {
                                    if (isBoolean.equalsIgnoreCase("true")) {
                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
                                            actionExecuted = true;
                                            break;
                                        }
                                    }

                                } else if (flag.equalsIgnoreCase("hide_placed_on")) {
                                    if (isBoolean.equalsIgnoreCase("true")) {
                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_PLACED_ON)) {
                                            actionExecuted = true;
                                            break;
                                        }
                                    }

                                } else if (flag.equalsIgnoreCase("hide_potion_effects")) {
                                    if (isBoolean.equalsIgnoreCase("true")) {
                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_POTION_EFFECTS)) {
                                            actionExecuted = true;
                                            break;
                                        }
                                    }

                                } else if (flag.equalsIgnoreCase("hide_unbreakable")) {
                                    if (isBoolean.equalsIgnoreCase("true")) {
                                        if (!itemHand.getItemMeta().hasItemFlag(ItemFlag.HIDE_UNBREAKABLE)) {
                                            actionExecuted = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (!actionExecuted) { //every flag set to true is present on the item
                                // Material, data and flags pass.
                                actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                            }

                        } else {
                            // Every optional test is off: any right click with a stack that passed
                            // claimItem and the permission check pays out.
                            actions(event, itemHand, uuid, theSec, balance, economyAddItem, data);
                        }
                    }
                }
            } else {
                // A no-permission message equal to ignore, in any case, after %economy_name%
                // replacement and hex formatting, is not sent. The click stays cancelled either
                // way.
                if (!permissionNoPermission.equalsIgnoreCase("ignore")) {
                    event.getPlayer().sendMessage(permissionNoPermission);
                }
            }
        }
    }


    /**
     * Credits the held stack at one unit per item and removes it. It checks nothing itself: the
     * balance comes from itemActions, read before the tests, and the result overwrites the stored
     * value, so callers must finish every test before calling. The order is message, slot clear,
     * data write, save.
     */
    public void actions(PlayerInteractEvent event, ItemStack itemHand, String uuid, String theSec, double balance, String economyAddItem, FileConfiguration data) {

        // Stack size as a double, so 16 items give 16.0, which is also how %amount% appears in the
        // message.
        double itemAmount = itemHand.getAmount();
        // For example, a balance of 10.5 and 16 items give 26.5; no cap or rounding is applied.
        double addAmount = balance + itemAmount;

        // new BigDecimal(double) keeps the exact binary value, so 26.5 is stored as "26.5" and
        // 15.0 as "15". A sum such as 0.1 is stored as its full expansion
        // 0.1000000000000000055511151231257827021181583404541015625. itemActions parses this text
        // back with Double.parseDouble on the next claim.
        String realAmount = String.valueOf(new BigDecimal(addAmount));

        // Sent before the slot is cleared and the data saved, and skipped when the message is
        // ignore in any case. %amount% shows the double text, such as "16.0".
        if (!economyAddItem.equalsIgnoreCase("ignore")) {
            event.getPlayer().sendMessage(economyAddItem.replace("%amount%", String.valueOf(itemAmount)));
        }

        PlayerInventory inv = event.getPlayer().getInventory();
        // Clears the whole slot at the selected hotbar index, so the full stack is removed
        // whatever its size, matching the full amount credited above.
        inv.clear(inv.getHeldItemSlot());

        // Overwrites the entry that itemActions parsed, using the BigDecimal text.
        data.set("Players." + uuid + "." + theSec, realAmount);
        // main's savePlayerdata runs after each payout, once the new value has been set in data.
        main.savePlayerdata();

    }
}
