/* Stand-in for the game server's API (not served by any registry here): only the members the plugin and the stand-in console use. */
package org.bukkit;

/**
 * The materials that the default config, the console tries and the tests use.
 */
public enum Material {
    AIR(64), STONE(64), GOLD_NUGGET(64), EMERALD(64), DIAMOND_PICKAXE(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    /** The most items of this material that one slot holds. */
    public int getMaxStackSize() {
        return maxStackSize;
    }
}
