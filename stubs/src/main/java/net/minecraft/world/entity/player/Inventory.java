// Stand-in for Minecraft's player Inventory: 36 slots, a selected hotbar slot and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    private final ItemStack[] items = new ItemStack[36];
    private ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    /**
     * The game also counts armor and off hand, giving 41; this counts only the 36 main slots.
     */
    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelected() { return items[selected]; }
    public ItemStack getOffhand() { return offhand; }
    public void setOffhand(ItemStack stack) { offhand = stack; }
}
