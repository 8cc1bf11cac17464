/* Stand-in for the game server's API (not served by any registry here): only the members the plugin and the stand-in console use. */
package org.bukkit.enchantments;

/**
 * The enchantments that the default config and the tests use, by their config names.
 */
public enum Enchantment {
    DURABILITY, LUCK;

    /** The enchantment with exactly this name, or null. */
    public static Enchantment getByName(String name) {
        for (Enchantment enchantment : values()) {
            if (enchantment.name().equals(name)) {
                return enchantment;
            }
        }
        return null;
    }
}
