// Stand-in for AE2's AEBasePart: a part with a managed grid node, its host, side and level.
package appeng.parts;

import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.me.GridNode;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public abstract class AEBasePart implements IPart, IActionHost {
    private final IPartItem<?> partItem;
    private final GridNode mainNode;
    private IPartHost host;
    private BlockEntity blockEntity;
    private Direction side;

    public AEBasePart(IPartItem<?> partItem) {
        this.partItem = partItem;
        this.mainNode = new GridNode(this);
    }

    @Override public IPartItem<?> getPartItem() { return partItem; }
    public IManagedGridNode getMainNode() { return mainNode; }
    @Override public IGridNode getGridNode() { return mainNode.getNode(); }
    @Override public IGridNode getActionableNode() { return mainNode.getNode(); }
    public IPartHost getHost() { return host; }
    public Direction getSide() { return side; }
    public BlockEntity getBlockEntity() { return blockEntity; }
    public Level getLevel() { return blockEntity == null ? null : blockEntity.getLevel(); }
    public boolean isActive() { return mainNode.isActive(); }

    public boolean isClientSide() {
        Level level = getLevel();
        return level == null || level.isClientSide();
    }

    @Override
    public void setPartHostInfo(Direction side, IPartHost host, BlockEntity blockEntity) {
        this.side = side;
        this.host = host;
        this.blockEntity = blockEntity;
    }

    /**
     * Both methods here save and load nothing, while AE2's base part also stores its grid node
     * state and custom name.
     */
    @Override public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {}
    @Override public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {}
    @Override public boolean onUseItemOn(ItemStack heldItem, Player player, InteractionHand hand, Vec3 pos) { return false; }
    @Override public boolean onUseWithoutItem(Player player, Vec3 pos) { return false; }
    @Override public IPartModel getStaticModels() { return new PartModel(); }

    @Override
    public void renderDynamic(float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int combinedLight, int combinedOverlay) {}
}
