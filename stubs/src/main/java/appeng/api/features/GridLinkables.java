// Stand-in for AE2's GridLinkables: the link handler registered per item.
package appeng.api.features;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class GridLinkables {
    private static final Map<Item, IGridLinkableHandler> HANDLERS = new IdentityHashMap<>();

    private GridLinkables() {}

    public static IGridLinkableHandler get(ItemLike item) { return HANDLERS.get(item.asItem()); }

    /**
     * Unlike AE2, which rejects a null item or handler, this stub has no null checks.
     */
    public static void register(ItemLike item, IGridLinkableHandler handler) {
        if (HANDLERS.putIfAbsent(item.asItem(), handler) != null) {
            throw new IllegalStateException("Link handler for " + item.asItem() + " already registered");
        }
    }
}
