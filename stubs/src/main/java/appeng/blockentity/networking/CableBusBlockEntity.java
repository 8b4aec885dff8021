// Stand-in for AE2's cable bus block entity: holds parts by side, all on one grid.
package appeng.blockentity.networking;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.me.Grid;
import appeng.me.GridNode;
import appeng.parts.AEBasePart;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CableBusBlockEntity extends BlockEntity implements IPartHost, IInWorldGridNodeHost {
    private final Grid grid;
    private final Map<Direction, IPart> parts = new EnumMap<>(Direction.class);

    public CableBusBlockEntity(BlockPos pos, Grid grid) {
        super(pos);
        this.grid = grid;
    }

    /** Places the part that the stack's part item creates; null when the stack holds no part item. */
    public IPart addPart(ItemStack stack, Direction side) {
        return stack.getItem() instanceof IPartItem<?> partItem ? addPart(partItem, side) : null;
    }

    public <P extends IPart> P addPart(IPartItem<P> item, Direction side) {
        if (parts.containsKey(side)) throw new IllegalStateException("Side " + side + " is taken");
        P part = item.createPart();
        parts.put(side, part);
        part.setPartHostInfo(side, this, this);
        if (part instanceof AEBasePart base) grid.addNode((GridNode) base.getMainNode());
        return part;
    }

    public Map<Direction, IPart> parts() { return parts; }

    @Override public IPart getPart(Direction side) { return parts.get(side); }
    @Override public void markForSave() { setChanged(); }
    /** Clients read the same parts, so there is nothing to send. */
    @Override public void markForUpdate() {}
    @Override public BlockEntity getBlockEntity() { return this; }

    @Override
    public IGridNode getGridNode(Direction dir) {
        for (IPart p : parts.values()) {
            if (p.getGridNode() != null) return p.getGridNode();
        }
        return null;
    }
}
