// Stand-in for AE2's AEFluidKey: a fluid type as a network key.
package appeng.api.stacks;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class AEFluidKey extends AEKey {
    private final Fluid fluid;

    private AEFluidKey(Fluid fluid) {
        this.fluid = fluid;
    }

    public static AEFluidKey of(Fluid fluid) { return new AEFluidKey(fluid); }

    static AEFluidKey byId(ResourceLocation id) {
        Fluid fluid = Fluids.byId(id);
        return fluid == null ? null : of(fluid);
    }

    public Fluid getFluid() { return fluid; }

    @Override public AEKeyType getType() { return AEKeyType.fluids(); }
    @Override public ResourceLocation getId() { return fluid.id(); }
    @Override public Component getDisplayName() { return Component.translatable(fluid.getDescriptionId()); }
    /**
     * Only the fluid is compared in this stub; AE2's fluid keys also carry data components, which
     * equality compares.
     */
    @Override public boolean equals(Object o) { return o instanceof AEFluidKey k && k.fluid == fluid; }
    @Override public int hashCode() { return fluid.hashCode(); }
}
