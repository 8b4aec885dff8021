// Stand-in for AE2's GenericStack: a key with an amount.
package appeng.api.stacks;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;

public record GenericStack(AEKey what, long amount) {
    /** A held item as AE2 reads it for a config slot: a filled bucket stands for its fluid. Null when empty. */
    public static GenericStack fromItemStack(ItemStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.getItem() instanceof BucketItem bucket) {
            return new GenericStack(AEFluidKey.of(bucket.content()), 1000L * stack.getCount());
        }
        return new GenericStack(AEItemKey.of(stack.getItem()), stack.getCount());
    }
}
