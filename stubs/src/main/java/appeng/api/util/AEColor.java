// Stand-in for AE2's AEColor: only the transparent colour's three tint variants (dark, medium, bright).
package appeng.api.util;

public enum AEColor {
    TRANSPARENT(0x3B3B52, 0x9A9AB5, 0xE6E6F2);

    public final int blackVariant;
    public final int mediumVariant;
    public final int whiteVariant;

    AEColor(int blackVariant, int mediumVariant, int whiteVariant) {
        this.blackVariant = blackVariant;
        this.mediumVariant = mediumVariant;
        this.whiteVariant = whiteVariant;
    }

    /** Tint index 1 is the dark variant, 2 the medium one, 3 the bright one; anything else is the medium one. */
    public int getVariantByTintIndex(int tintIndex) {
        return switch (tintIndex) {
            case 1 -> blackVariant;
            case 3 -> whiteVariant;
            default -> mediumVariant;
        };
    }
}
