// Stand-in for Minecraft's MenuType: a registered kind of container menu.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class MenuType<T extends AbstractContainerMenu> implements Registry.Named {
    private final String name;
    private ResourceLocation id;

    /**
     * Built from a name only, unlike Minecraft's MenuType, which takes a menu factory and feature
     * flags.
     */
    public MenuType(String name) {
        this.name = name;
    }

    @Override public void onRegistered(ResourceLocation id) { this.id = id; }

    @Override public String toString() { return id != null ? id.toString() : name; }
}
