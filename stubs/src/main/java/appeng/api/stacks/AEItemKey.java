// Stand-in for AE2's AEItemKey: an item type as a network key.
package appeng.api.stacks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class AEItemKey extends AEKey {
    private final Item item;

    private AEItemKey(Item item) {
        this.item = item;
    }

    public static AEItemKey of(ItemLike item) { return new AEItemKey(item.asItem()); }

    static AEItemKey byId(ResourceLocation id) {
        Item item = BuiltInRegistries.ITEM.get(id);
        return item == null ? null : of(item);
    }

    public Item getItem() { return item; }

    @Override public AEKeyType getType() { return AEKeyType.items(); }
    @Override public ResourceLocation getId() { return BuiltInRegistries.ITEM.getKey(item); }
    @Override public Component getDisplayName() { return item.getName(new ItemStack(item)); }
    /**
     * Only the item is compared in this stub; AE2's item keys also carry data components, which
     * equality compares.
     */
    @Override public boolean equals(Object o) { return o instanceof AEItemKey k && k.item == item; }
    @Override public int hashCode() { return System.identityHashCode(item); }
}
