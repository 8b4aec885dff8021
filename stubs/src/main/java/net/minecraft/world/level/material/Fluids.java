// Stand-in for Minecraft's Fluids: the vanilla fluids the stand-in game knows.
package net.minecraft.world.level.material;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid WATER = new Fluid(ResourceLocation.fromNamespaceAndPath("minecraft", "water"));
    public static final Fluid LAVA = new Fluid(ResourceLocation.fromNamespaceAndPath("minecraft", "lava"));

    private Fluids() {}

    public static Fluid byId(ResourceLocation id) {
        return List.of(WATER, LAVA).stream().filter(f -> f.id().equals(id)).findFirst().orElse(null);
    }
}
