// Stand-in for AE2's WirelessTerminalItem: opens its terminal menu from the hand, hosted by the stack; linkable to a network.
package appeng.items.tools.powered;

import appeng.api.features.IGridLinkableHandler;
import appeng.api.implementations.menuobjects.IMenuItem;
import appeng.helpers.WirelessTerminalMenuHost;
import appeng.menu.MenuOpener;
import appeng.menu.locator.ItemMenuHostLocator;
import appeng.menu.locator.MenuLocators;

import java.util.function.DoubleSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class WirelessTerminalItem extends Item implements IMenuItem {
    private static final String LINK = "ae2:link";

    public static final IGridLinkableHandler LINKABLE_HANDLER = new IGridLinkableHandler() {
        @Override
        public void link(ItemStack stack, GlobalPos pos) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
                CompoundTag link = new CompoundTag();
                link.putString("dim", pos.dimension().location().toString());
                link.putInt("x", pos.pos().getX());
                link.putInt("y", pos.pos().getY());
                link.putInt("z", pos.pos().getZ());
                tag.put(LINK, link);
            });
        }
    };

    /** The stand-in has no power system, so the battery size is not used. */
    public WirelessTerminalItem(DoubleSupplier powerCapacity, Item.Properties properties) {
        super(properties);
    }

    public abstract MenuType<?> getMenuType();

    @Nullable
    public static GlobalPos getLinkedPosition(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(LINK)) return null;
        CompoundTag link = tag.getCompound(LINK);
        return GlobalPos.of(ResourceKey.create(Level.DIMENSION, ResourceLocation.parse(link.getString("dim"))),
                new BlockPos(link.getInt("x"), link.getInt("y"), link.getInt("z")));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The menu opens with no check of link, power or range, unlike AE2, which refuses when the
        // terminal is unlinked, unpowered or out of range of an access point.
        if (!level.isClientSide()) openFromInventory(player, MenuLocators.forHand(player, hand));
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    protected boolean openFromInventory(Player player, ItemMenuHostLocator locator) {
        return MenuOpener.open(getMenuType(), player, locator);
    }

    @Override
    public WirelessTerminalMenuHost<?> getMenuHost(Player player, ItemMenuHostLocator locator, @Nullable BlockHitResult hitResult) {
        return new WirelessTerminalMenuHost<>(this, player, locator, (p, subMenu) -> openFromInventory(p, locator));
    }
}
