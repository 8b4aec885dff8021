// Stand-in for Minecraft's Fluid: a fluid type with an id.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

public final class Fluid {
    private final ResourceLocation id;

    public Fluid(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() { return id; }
    public String getDescriptionId() { return "block." + id.getNamespace() + "." + id.getPath(); }
    @Override public String toString() { return id.toString(); }
}
