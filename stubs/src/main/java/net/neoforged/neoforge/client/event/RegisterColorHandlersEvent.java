// Stand-in for NeoForge's RegisterColorHandlersEvent (item tints only).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.color.item.ItemColors;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    /**
     * Unlike NeoForge's event, this stub has no register method and no block colours.
     */
    public static class Item extends RegisterColorHandlersEvent {
        private final ItemColors itemColors;

        public Item(ItemColors itemColors) {
            this.itemColors = itemColors;
        }

        public ItemColors getItemColors() { return itemColors; }
    }
}
