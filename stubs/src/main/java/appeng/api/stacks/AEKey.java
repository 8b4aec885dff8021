// Stand-in for AE2's AEKey: what the network stores (an item or a fluid), with NBT and buffer round trips.
package appeng.api.stacks;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AEKey {
    public abstract AEKeyType getType();

    public abstract ResourceLocation getId();

    public abstract Component getDisplayName();

    /**
     * Writes only the type and id in this stub, so data components never round-trip; AE2 also
     * saves a key's components.
     */
    public final CompoundTag toTagGeneric(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("#t", getType().getId().toString());
        tag.putString("id", getId().toString());
        return tag;
    }

    /** Null when the tag names no known type or id. */
    public static AEKey fromTagGeneric(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("#t") || !tag.contains("id")) return null;
        return of(AEKeyType.fromId(ResourceLocation.parse(tag.getString("#t"))), ResourceLocation.parse(tag.getString("id")));
    }

    public static void writeKey(RegistryFriendlyByteBuf buf, AEKey key) {
        buf.writeResourceLocation(key.getType().getId());
        buf.writeResourceLocation(key.getId());
    }

    public static AEKey readKey(RegistryFriendlyByteBuf buf) {
        AEKeyType type = AEKeyType.fromId(buf.readResourceLocation());
        AEKey key = of(type, buf.readResourceLocation());
        if (key == null) throw new IllegalArgumentException("Unknown key on the wire");
        return key;
    }

    private static AEKey of(AEKeyType type, ResourceLocation id) {
        if (type == AEKeyType.items()) return AEItemKey.byId(id);
        if (type == AEKeyType.fluids()) return AEFluidKey.byId(id);
        return null;
    }

    @Override public String toString() { return getId().toString(); }
}
