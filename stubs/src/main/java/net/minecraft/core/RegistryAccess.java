// Stand-in for Minecraft's RegistryAccess: the registry lookup a level hands to serialisers.
package net.minecraft.core;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
}
