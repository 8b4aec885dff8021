// Stand-in for Minecraft's Player: a level, an inventory and the open container menu.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player {
    private final Level level;
    private final String name;
    private final Inventory inventory = new Inventory(this);
    /** The open menu, null when none is open. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    public Level level() { return level; }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getOffhand();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack); else inventory.setOffhand(stack);
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // The game falls back to the player's inventory menu, not null, so its containerMenu is
        // never null.
        containerMenu = null;
    }
}
