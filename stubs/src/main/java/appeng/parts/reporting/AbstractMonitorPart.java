// Stand-in for AE2's AbstractMonitorPart: shows one network key and the network's stock of it.
package appeng.parts.reporting;

import appeng.api.parts.IPartItem;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.client.render.BlockEntityRenderHelper;
import appeng.me.Grid;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractMonitorPart extends AbstractDisplayPart {
    private AEKey configuredItem;
    private boolean locked;

    public AbstractMonitorPart(IPartItem<?> partItem, boolean requireChannel) {
        super(partItem, requireChannel);
    }

    public AEKey getDisplayed() { return configuredItem; }

    protected void setConfiguredItem(AEKey key) { this.configuredItem = key; }

    /** The network's stock of the displayed key (0 without one or without a grid). */
    public long getAmount() {
        return configuredItem != null && getMainNode().getGrid() instanceof Grid grid ? grid.getStored(configuredItem) : 0;
    }

    public boolean isLocked() { return locked; }

    /** The stand-in reads the stock live, so there is nothing to watch. */
    protected void configureWatchers() {}

    /** Takes the held stack's key, unless locked. */
    @Override
    public boolean onUseItemOn(ItemStack heldItem, Player player, InteractionHand hand, Vec3 pos) {
        // AE2 also returns false before the lock check when the node is inactive or the player
        // lacks permission here; this stub skips both checks.
        if (isClientSide()) return true;
        if (isLocked()) return false;
        GenericStack stack = GenericStack.fromItemStack(heldItem);
        setConfiguredItem(stack == null ? null : stack.what());
        configureWatchers();
        getHost().markForSave();
        getHost().markForUpdate();
        return true;
    }

    /** An empty hand toggles the lock. */
    @Override
    public boolean onUseWithoutItem(Player player, Vec3 pos) {
        if (isClientSide()) return true;
        locked = !locked;
        getHost().markForSave();
        return true;
    }

    @Override
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.writeToNBT(data, registries);
        data.putBoolean("isLocked", locked);
        if (configuredItem != null) data.put("configuredItem", configuredItem.toTagGeneric(registries));
    }

    @Override
    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.readFromNBT(data, registries);
        locked = data.getBoolean("isLocked");
        configuredItem = data.contains("configuredItem") ? AEKey.fromTagGeneric(registries, data.getCompound("configuredItem")) : null;
    }

    @Override
    public void renderDynamic(float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int combinedLight, int combinedOverlay) {
        if (configuredItem != null && isActive()) {
            // The stub prints the raw count, while AE2 shows the amount in a short formatted form.
            BlockEntityRenderHelper.renderItem2dWithText(poseStack, buffers, configuredItem, String.valueOf(getAmount()));
        }
    }
}
