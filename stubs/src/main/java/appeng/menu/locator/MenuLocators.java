// Stand-in for AE2's MenuLocators: locators for a part and for an item in a hand.
package appeng.menu.locator;

import appeng.api.parts.IPart;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class MenuLocators {
    private MenuLocators() {}

    public static MenuHostLocator forPart(IPart part) { return new PartLocator(part); }

    /**
     * The player argument is ignored and the hand is reread on each call, whereas AE2 pins the
     * hand's inventory slot.
     */
    public static ItemMenuHostLocator forHand(Player player, InteractionHand hand) { return new HandLocator(hand); }

    record PartLocator(IPart part) implements MenuHostLocator {
        @Override
        public <T> T locate(Player player, Class<T> hostInterface) {
            return hostInterface.isInstance(part) ? hostInterface.cast(part) : null;
        }
    }

    record HandLocator(InteractionHand hand) implements ItemMenuHostLocator {
        @Override
        public ItemStack locateItem(Player player) { return player.getItemInHand(hand); }
    }
}
