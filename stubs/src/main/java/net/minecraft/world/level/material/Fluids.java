// Stand-in for Minecraft's Fluids: the vanilla fluids the stand-in game knows.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid WATER = new Fluid(ResourceLocation.fromNamespaceAndPath("minecraft", "water"));

    private Fluids() {}

    public static Fluid byId(ResourceLocation id) {
        return WATER.id().equals(id) ? WATER : null;
    }
}
