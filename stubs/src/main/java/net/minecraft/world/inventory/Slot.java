// Stand-in for Minecraft's Slot: one slot of a menu, positioned by the screen.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Inventory container;
    private final int slot;
    public int index;
    public int x;
    public int y;

    public Slot(Inventory container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /**
     * A null container gives EMPTY and set ignores it, where the game would throw.
     */
    public ItemStack getItem() { return container == null ? ItemStack.EMPTY : container.getItem(slot); }

    public void set(ItemStack stack) {
        if (container != null) container.setItem(slot, stack);
    }
}
