/*
 * Enables MultiEconomies from target/classes on a console-driven server rooted in a temporary
 * folder. The tests check it only through console lines, the printed output, inventories, and the
 * playerdata.yml read back from disk. Each test gets a fresh root, console and plugin from start,
 * which also joins Steve, so each test begins with Steve online and his Gold and Gems balances at
 * "0". Messages to a player print as "Name: text", and the contains checks rely on that prefix.
 */
package braneno.vmultieconomies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import standin.Console;

/**
 * Starts the built plugin in the stand-in server, from its plugin.yml, and drives it with console
 * lines. Steve is online in every test.
 */
class MultiEconomiesTest {

    /**
     * The colour code text that the Gold economy's hex-coloured messages begin with.
     */
    private static final String GOLD_HEX = "§x§F§F§A§A§0§0";

    /**
     * JUnit creates a new empty folder for each test, so config.yml and playerdata.yml never carry
     * over between tests.
     */
    @TempDir
    File root;

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Console console;
    private MultiEconomies plugin;

    @BeforeEach
    void start() throws Exception {
        // The UTF-8 stream matches run's decoding, so the § colour characters come back intact.
        console = new Console(root, new PrintStream(output, true, StandardCharsets.UTF_8));
        // Needs the compiled classes and plugin.yml already in target/classes; this is the same
        // plugin instance whose config some tests change.
        plugin = (MultiEconomies) console.load(new File("target/classes"));
        run("join Steve");
    }

    private String run(String... lines) {
        // Clearing first makes the returned text hold only this batch's output, not the join in
        // start or earlier calls.
        output.reset();
        for (String line : lines) {
            console.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private String playerdata(String player, String key) {
        File file = new File(root, "plugins/MultiEconomies/playerdata.yml");
        // Reads the file rather than the plugin's memory, so a balance passes only once it has
        // been saved. The player must be online for his uuid to be found.
        return YamlConfiguration.loadConfiguration(file).getString("Players." + Bukkit.getPlayer(player).getUniqueId() + "." + key);
    }

    private ItemStack slot(String player, int slot) {
        // Null means the slot is empty.
        return Bukkit.getPlayer(player).getInventory().getItem(slot);
    }

    @Test
    void startWritesTheConfigAndJoinWritesThePlayerEntry() {
        assertTrue(new File(root, "plugins/MultiEconomies/config.yml").isFile());
        assertEquals("Steve", playerdata("Steve", "name"));
        // Joining alone gives a "0" balance for both configured economies.
        assertEquals("0", playerdata("Steve", "Gold"));
        assertEquals("0", playerdata("Steve", "Gems"));
    }

    @Test
    void giveHandsTheConfiguredItemAndLeavesTheOtherEconomyAlone() {
        String output = run("vmultieconomies give Gold Steve 5");

        ItemStack item = slot("Steve", 0);
        ItemMeta meta = item.getItemMeta();
        assertEquals(Material.GOLD_NUGGET, item.getType());
        assertEquals(5, item.getAmount());
        assertEquals("§6Gold Coin", meta.getDisplayName());
        assertEquals(List.of("§7Right click it to add it", "§7to your Gold balance."), meta.getLore());
        assertEquals(1, meta.getEnchantLevel(Enchantment.DURABILITY));
        assertTrue(meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS) && meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES));
        assertTrue(output.contains("Steve: §6Steve, you received §e5 Gold§6."), output);
        assertTrue(output.contains("§7You have given §b5 §bGold§7 items to §bSteve"), output);
        // No Gems text shows that only the economy named in the arguments acted.
        assertFalse(output.contains("Gems"), output);
        assertNull(slot("Steve", 1));
    }

    @Test
    void giveallHandsEveryOnlinePlayerTheItem() {
        String output = run("join Alex", "vmultieconomies giveall Gems 3");

        for (String player : List.of("Steve", "Alex")) {
            // With Gems given, slot 0 holds emeralds for both players.
            assertEquals(Material.EMERALD, slot(player, 0).getType());
            assertEquals(3, slot(player, 0).getAmount());
            assertTrue(output.contains(player + ": §a" + player + ", you received §23 Gems§a."), output);
        }

        // Steve, not the last online, has no free slot: he gets nothing and the sender is told.
        output = run("item Steve STONE 2240", "vmultieconomies giveall Gold 3");
        // 2240 stone is 35 stacks of 64, filling Steve's slots after his emerald. The Gold giveall
        // sends him nothing, yet Alex, joined after him, still gets his share.
        assertFalse(output.contains("Steve: "), output);
        assertTrue(output.contains("§cSome players didn't have an empty inventory"), output);
        // Slot 1, because Alex's emeralds from the first giveall hold slot 0.
        assertEquals(Material.GOLD_NUGGET, slot("Alex", 1).getType());
    }

    @Test
    void claimTurnsTheHeldStackIntoBalanceForItsEconomyOnly() {
        run("op Steve", "vmultieconomies give Gold Steve 5");

        String output = run("click Steve right_air");

        assertNull(slot("Steve", 0));
        // The whole stack of 5 moves into the Gold balance, stored as text like the join's "0".
        assertEquals("5", playerdata("Steve", "Gold"));
        assertEquals("0", playerdata("Steve", "Gems"));
        // The message shows the amount as 5.0, while the file holds 5.
        assertTrue(output.contains("Steve: " + GOLD_HEX + "+5.0 Gold §7added to your balance."), output);
        // A right click that claims is cancelled.
        assertTrue(output.contains("(the click was cancelled)"), output);
    }

    @Test
    void giveSendsTheOfflineMessageForAnUnknownOrPrefixMatchedPlayer() {
        String offline = GOLD_HEX + "[Gold] §cThat player is not online.";

        assertEquals(offline, run("vmultieconomies give Gold Alex 5").trim());
        // Ste would match Steve by prefix, yet the command answers as for an unknown name and
        // gives nothing.
        assertEquals(offline, run("vmultieconomies give Gold Ste 5").trim());
        assertNull(slot("Steve", 0));
    }

    @Test
    void giveTruncatesTheAmountAndRefusesMoreThanTheEmptySlotsHold() {
        run("vmultieconomies give Gold Steve 2.9");
        // 2.9 is cut to 2, not rounded to 3.
        assertEquals(2, slot("Steve", 0).getAmount());

        // 2305 is refused whole: slot 0 keeps its 2 and no new stack appears.
        String output = run("vmultieconomies give Gold Steve 2305");
        assertTrue(output.contains("§cSteve has no space in his inventory."), output);
        assertEquals(2, slot("Steve", 0).getAmount());
        assertNull(slot("Steve", 1));

        // One empty slot holds 64, and topping up the stack of 2 adds 62: 200 does not fit.
        output = run("item Steve STONE 2176", "vmultieconomies give Gold Steve 200");
        // 2176 stone is 34 stacks, leaving one empty slot. The room is then 64 plus 62, that is
        // 126, below 200.
        assertTrue(output.contains("§cSteve has no space in his inventory."), output);
        assertEquals(2, slot("Steve", 0).getAmount());
        // The last free slot stays empty, so a refused give adds nothing at all.
        assertNull(slot("Steve", 35));
    }

    @Test
    void aPlayerSenderNeedsTheAdminPermission() {
        // Without op, Alex has no permission, and the command prints nothing but his join line.
        assertEquals("", run("join Alex", "as Alex vmultieconomies give Gold Steve 5").replace("Alex joined the game", "").trim());
        assertNull(slot("Steve", 0));

        // Op grants every permission.
        String output = run("op Alex", "as Alex vmultieconomies give Gold Steve 5");
        assertEquals(5, slot("Steve", 0).getAmount());
        assertTrue(output.contains("Alex: §8[§bV-MultiEconomies§8] §7You have given §b5"), output);

        // Steve's last free slot can't hold 100; once it is filled, a giveall passes him by.
        output = run("item Steve STONE 2176", "as Alex vmultieconomies give Gold Steve 100",
                "item Steve STONE 64", "as Alex vmultieconomies giveall Gems 1");
        // The refusal goes to Alex, the sender, under the plugin's prefix.
        assertTrue(output.contains("Alex: §8[§bV-MultiEconomies§8] §cSteve has no space in his inventory."), output);
        assertFalse(output.contains("Steve: "), output);
        assertTrue(output.contains("§cSome players didn't have an empty inventory"), output);
        assertEquals(Material.EMERALD, slot("Alex", 0).getType());
    }

    @Test
    void aMessageSetToIgnoreIsNotSent() {
        // The config is read again on each command, so a change in memory takes effect without a
        // reload.
        plugin.getConfig().set("Config.Economies.Gold.Messages.Give.economy-message-to-player", "IGNORE");

        String output = run("vmultieconomies give Gold Steve 5");

        assertEquals(5, slot("Steve", 0).getAmount());
        assertFalse(output.contains("Steve: "), output);
    }

    /**
     * Each pair changes one EconomyItem key after the give: name, lore or data, a different
     * enchantment or level, an extra enchantment, or an extra item flag.
     */
    static Stream<Arguments> mismatches() {
        return Stream.of(
                Arguments.of("name", "&6Silver Coin"),
                Arguments.of("lore", List.of("&7Another line")),
                Arguments.of("data", 3),
                Arguments.of("list-enchantments", List.of("LUCK;1")),
                Arguments.of("list-enchantments", List.of("DURABILITY;2")),
                Arguments.of("list-enchantments", List.of("LUCK;1", "DURABILITY;1")),
                Arguments.of("list-item-flags", List.of("hide_enchants;true", "hide_unbreakable;true")));
    }

    @ParameterizedTest
    @MethodSource("mismatches")
    void aClaimIsRefusedForAnItemThatDiffersFromTheConfig(String key, Object value) {
        run("op Steve", "vmultieconomies give Gold Steve 5");
        // Set after the give, so the held stack still carries the old values and no longer
        // matches.
        plugin.getConfig().set("Config.Economies.Gold.Items.EconomyItem." + key, value);

        String output = run("click Steve right_air");

        // A mismatched item is ignored silently: Steve gets no message, keeps his 5 items, and his
        // balance stays "0".
        assertFalse(output.contains("Steve: "), output);
        assertEquals(5, slot("Steve", 0).getAmount());
        assertEquals("0", playerdata("Steve", "Gold"));
    }

    @Test
    void aToolIsClaimedWhateverItsData() {
        // DIAMOND_PICKAXE stacks to 1, so this gives a single tool.
        plugin.getConfig().set("Config.Economies.Gold.Items.EconomyItem.material", "DIAMOND_PICKAXE");
        run("op Steve", "vmultieconomies give Gold Steve 1");
        // Changing data after the give would make a nugget mismatch (see mismatches), but this
        // tool is still claimed.
        plugin.getConfig().set("Config.Economies.Gold.Items.EconomyItem.data", 3);

        // A right click on a block claims just as one in the air does.
        run("click Steve right_block");

        assertEquals("1", playerdata("Steve", "Gold"));
    }

    @Test
    void aClaimWithoutThePermissionSendsTheMessageAndPaysNothing() {
        // Steve is not op here, so he lacks the claim permission.
        run("vmultieconomies give Gold Steve 5");

        String output = run("click Steve right_air");

        assertTrue(output.contains("Steve: " + GOLD_HEX + "[Gold] §cYou may not claim this item."), output);
        // The click is cancelled even though nothing is paid.
        assertTrue(output.contains("(the click was cancelled)"), output);
        assertEquals(5, slot("Steve", 0).getAmount());
        assertEquals("0", playerdata("Steve", "Gold"));
    }

    @Test
    void aLeftClickIsNeitherCancelledNorPaid() {
        run("op Steve", "vmultieconomies give Gold Steve 5");

        // A left click prints nothing at all, not even a refusal.
        assertEquals("", run("click Steve left_air"));
        assertEquals(5, slot("Steve", 0).getAmount());
        assertEquals("0", playerdata("Steve", "Gold"));
    }

    @Test
    void aRejoinAfterARestartKeepsTheBalance() throws Exception {
        run("op Steve", "vmultieconomies give Gold Steve 5", "click Steve right_air");

        // Calling start again builds a new console and plugin on the same root, so balances come
        // from playerdata.yml. Steve's rejoin then keeps the existing "5".
        start();

        assertEquals("5", playerdata("Steve", "Gold"));
        assertEquals("0", playerdata("Steve", "Gems"));
    }
}
