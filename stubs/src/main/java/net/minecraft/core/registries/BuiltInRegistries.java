// Stand-in for Minecraft's BuiltInRegistries: the live registries of the stand-in game.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);

    private BuiltInRegistries() {}

    /**
     * Only three registries; Minecraft's BuiltInRegistries holds many more, such as blocks.
     */
    public static List<Registry<?>> all() {
        return List.of(ITEM, CREATIVE_MODE_TAB, MENU);
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : all()) {
            if (r.key().equals(key)) return (Registry<T>) r;
        }
        throw new IllegalArgumentException("No registry " + key);
    }
}
