// Stand-in for AE2's InternalInventory: slots a menu slot reads and writes.
package appeng.api.inventories;

import appeng.api.stacks.GenericStack;

import net.minecraft.world.item.ItemStack;

public interface InternalInventory {
    /** What the slot holds, as AE2 keys it (null when empty). */
    GenericStack getStack(int slot);

    /** Sets a slot from an item stack as a player puts it there (a filled bucket stands for its fluid). */
    void setItemDirect(int slot, ItemStack stack);
}
