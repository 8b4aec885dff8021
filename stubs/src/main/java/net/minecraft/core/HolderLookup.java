// Stand-in for Minecraft's HolderLookup: only the Provider type that NBT and key codecs take.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
