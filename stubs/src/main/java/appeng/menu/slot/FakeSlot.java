// Stand-in for AE2's FakeSlot: a ghost slot; putting a stack there sets a filter without taking the stack.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.GenericStack;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class FakeSlot extends Slot {
    private final InternalInventory inventory;
    private final int invSlot;

    public FakeSlot(InternalInventory inventory, int invSlot) {
        super(null, invSlot, 0, 0);
        this.inventory = inventory;
        this.invSlot = invSlot;
    }

    /** What the ghost slot shows (null when empty). */
    public GenericStack getDisplayStack() { return inventory.getStack(invSlot); }

    @Override
    public void set(ItemStack stack) { inventory.setItemDirect(invSlot, stack); }
}
