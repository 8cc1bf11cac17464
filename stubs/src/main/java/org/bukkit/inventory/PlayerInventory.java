/* Stand-in for the game server's API (not served by any registry here): only the members the plugin and the stand-in console use. */
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * 36 slots, each holding up to its material's max stack size; the held slot is one of the first
 * nine.
 */
public class PlayerInventory {

    public static final int SIZE = 36;

    private final ItemStack[] slots = new ItemStack[SIZE];
    private int heldItemSlot;

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    /** A copy of the 36 slots, null where a slot is empty. */
    public ItemStack[] getStorageContents() {
        return slots.clone();
    }

    /** The first empty slot, or -1 when every slot is filled. */
    public int firstEmpty() {
        for (int slot = 0; slot < SIZE; slot++) {
            if (slots[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Tops up similar stacks first, then fills empty slots; returns what did not fit, by the
     * index of the item given.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            int maxStack = items[i].getType().getMaxStackSize();
            for (int slot = 0; slot < SIZE && amount > 0; slot++) {
                ItemStack stack = slots[slot];
                if (stack != null && stack.isSimilar(items[i])) {
                    int moved = Math.min(amount, maxStack - stack.getAmount());
                    stack.setAmount(stack.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < SIZE && amount > 0; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = items[i].withAmount(Math.min(amount, maxStack));
                    amount -= slots[slot].getAmount();
                }
            }
            if (amount > 0) {
                leftOver.put(i, items[i].withAmount(amount));
            }
        }
        return leftOver;
    }

    /** The held stack, or an AIR stack of 0 when the held slot is empty. */
    public ItemStack getItemInHand() {
        ItemStack stack = slots[heldItemSlot];
        return stack == null ? new ItemStack(Material.AIR, 0, (short) 0) : stack;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("The held slot is one of 0 to 8");
        }
        heldItemSlot = slot;
    }

    public void clear(int slot) {
        slots[slot] = null;
    }
}
