// Stand-in for AE2's AEKeyType: items (1 per unit, no symbol) and fluids (1000 per unit, "B").
package appeng.api.stacks;

import net.minecraft.resources.ResourceLocation;

public final class AEKeyType {
    private static final AEKeyType ITEMS = new AEKeyType(ResourceLocation.fromNamespaceAndPath("ae2", "i"), 1, null);
    private static final AEKeyType FLUIDS = new AEKeyType(ResourceLocation.fromNamespaceAndPath("ae2", "f"), 1000, "B");

    private final ResourceLocation id;
    private final int amountPerUnit;
    private final String unitSymbol;

    private AEKeyType(ResourceLocation id, int amountPerUnit, String unitSymbol) {
        this.id = id;
        this.amountPerUnit = amountPerUnit;
        this.unitSymbol = unitSymbol;
    }

    public static AEKeyType items() { return ITEMS; }
    public static AEKeyType fluids() { return FLUIDS; }

    /**
     * Knows only the two built-in types in this stub; AE2 looks the id up in its key-type
     * registry, which other mods can extend.
     */
    public static AEKeyType fromId(ResourceLocation id) {
        return ITEMS.id.equals(id) ? ITEMS : FLUIDS.id.equals(id) ? FLUIDS : null;
    }

    public ResourceLocation getId() { return id; }
    public int getAmountPerUnit() { return amountPerUnit; }
    /** Null for types counted in plain units. */
    public String getUnitSymbol() { return unitSymbol; }

    @Override public String toString() { return id.toString(); }
}
