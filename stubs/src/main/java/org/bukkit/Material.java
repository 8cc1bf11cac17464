/* Stand-in for the game server's API (not served by any registry here): only the members the plugin and the stand-in console use. */
package org.bukkit;

/**
 * The materials that the default config, the console tries and the tests use.
 */
public enum Material {
    AIR, STONE, GOLD_NUGGET, EMERALD, DIAMOND_PICKAXE
}
