/* Stand-in for the game server's API (not served by any registry here): only the members the plugin and the stand-in console use. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private final short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    /** A copy: changes reach the stack only through setItemMeta. */
    public ItemMeta getItemMeta() {
        return new ItemMeta(meta);
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = new ItemMeta(meta);
        return true;
    }

    /** Same material, data and meta, so the two stack together. */
    public boolean isSimilar(ItemStack other) {
        return type == other.type && durability == other.durability && meta.equals(other.meta);
    }

    ItemStack withAmount(int newAmount) {
        ItemStack copy = new ItemStack(type, newAmount, durability);
        copy.meta = meta;
        return copy;
    }

    @Override
    public String toString() {
        return type + " x" + amount + ", data " + durability + ", " + meta;
    }
}
