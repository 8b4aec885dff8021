// Stand-in for Minecraft's Item: a registered item type with its description id and use hooks.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike, Registry.Named {
    private ResourceLocation id;

    public Item(Properties properties) {
    }

    @Override public Item asItem() { return this; }
    @Override public void onRegistered(ResourceLocation id) { this.id = id; }

    public String getDescriptionId() {
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    @Override public String toString() { return String.valueOf(id); }

    /** The stand-in keeps no item properties: stacks are never merged or split here. */
    public static class Properties {
        /**
         * The max is dropped here; in Minecraft it sets the item's maximum stack size.
         */
        public Properties stacksTo(int max) {
            return this;
        }
    }
}
