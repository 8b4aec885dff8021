// Stand-in for AE2's IGridLinkableHandler: links an item stack to a network position.
package appeng.api.features;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;

public interface IGridLinkableHandler {
    void link(ItemStack stack, GlobalPos pos);
}
