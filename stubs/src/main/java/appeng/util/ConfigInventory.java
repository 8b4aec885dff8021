// Stand-in for AE2's ConfigInventory: filter slots holding keys; saved as a list of compounds under a child tag.
package appeng.util;

import appeng.api.inventories.InternalInventory;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ConfigInventory {
    private final GenericStack[] stacks;
    private final Runnable listener;

    private ConfigInventory(int size, Runnable listener) {
        this.stacks = new GenericStack[size];
        this.listener = listener;
    }

    public static Builder configTypes(int size) { return new Builder(size); }

    public AEKey getKey(int slot) { return stacks[slot] == null ? null : stacks[slot].what(); }

    /** Config slots hold types only: the amount is dropped. Fires the listener when the key changes. */
    public void setStack(int slot, GenericStack stack) {
        GenericStack next = stack == null ? null : new GenericStack(stack.what(), 0);
        if (Objects.equals(next, stacks[slot])) return;
        stacks[slot] = next;
        if (listener != null) listener.run();
    }

    public InternalInventory createMenuWrapper() {
        return new InternalInventory() {
            @Override public GenericStack getStack(int slot) { return stacks[slot]; }
            @Override public void setItemDirect(int slot, ItemStack stack) { setStack(slot, GenericStack.fromItemStack(stack)); }
        };
    }

    public void writeToChildTag(CompoundTag tag, String name, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (GenericStack s : stacks) list.add(s == null ? new CompoundTag() : s.what().toTagGeneric(registries));
        tag.put(name, list);
    }

    public void readFromChildTag(CompoundTag tag, String name, HolderLookup.Provider registries) {
        ListTag list = tag.getList(name, Tag.TAG_COMPOUND);
        for (int i = 0; i < stacks.length; i++) {
            AEKey key = i < list.size() ? AEKey.fromTagGeneric(registries, list.getCompound(i)) : null;
            setStack(i, key == null ? null : new GenericStack(key, 0));
        }
    }

    public static class Builder {
        private final int size;
        private Runnable listener;

        Builder(int size) {
            this.size = size;
        }

        public Builder changeListener(Runnable listener) {
            this.listener = listener;
            return this;
        }

        public ConfigInventory build() { return new ConfigInventory(size, listener); }
    }
}
