// Stand-in for AE2's AppEng: ids in the ae2 namespace.
package appeng.core;

import net.minecraft.resources.ResourceLocation;

public final class AppEng {
    public static final String MOD_ID = "ae2";

    private AppEng() {}

    public static ResourceLocation makeId(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
