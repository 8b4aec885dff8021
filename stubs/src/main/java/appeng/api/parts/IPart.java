// Stand-in for AE2's IPart: a part on a cable bus side.
package appeng.api.parts;

import appeng.api.networking.IGridNode;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface IPart {
    IPartItem<?> getPartItem();

    void writeToNBT(CompoundTag data, HolderLookup.Provider registries);

    void readFromNBT(CompoundTag data, HolderLookup.Provider registries);

    /**
     * Abstract in this stub, whereas AE2 gives this and onUseWithoutItem default bodies that
     * return false.
     */
    boolean onUseItemOn(ItemStack heldItem, Player player, InteractionHand hand, Vec3 pos);

    boolean onUseWithoutItem(Player player, Vec3 pos);

    IPartModel getStaticModels();

    void renderDynamic(float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int combinedLight, int combinedOverlay);

    IGridNode getGridNode();

    /** Host hook: called when the part is placed on a host. */
    void setPartHostInfo(Direction side, IPartHost host, BlockEntity blockEntity);
}
