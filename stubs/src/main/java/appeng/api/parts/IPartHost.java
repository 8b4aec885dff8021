// Stand-in for AE2's IPartHost: a block that holds parts by side.
package appeng.api.parts;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface IPartHost {
    IPart getPart(Direction side);

    void markForSave();

    void markForUpdate();

    BlockEntity getBlockEntity();
}
