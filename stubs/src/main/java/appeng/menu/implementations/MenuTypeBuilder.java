// Stand-in for AE2's MenuTypeBuilder: a menu type bound to its host interface, factory and title.
package appeng.menu.implementations;

import appeng.core.AppEng;
import appeng.menu.AEBaseMenu;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public final class MenuTypeBuilder<M extends AEBaseMenu, I> {
    private static final Map<MenuType<?>, MenuTypeBuilder<?, ?>> BUILT = new HashMap<>();
    private final MenuFactory<M, I> factory;
    private final Class<I> hostInterface;
    private Function<I, Component> title = host -> Component.empty();

    private MenuTypeBuilder(MenuFactory<M, I> factory, Class<I> hostInterface) {
        this.factory = factory;
        this.hostInterface = hostInterface;
    }

    public static <M extends AEBaseMenu, I> MenuTypeBuilder<M, I> create(MenuFactory<M, I> factory, Class<I> hostInterface) {
        return new MenuTypeBuilder<>(factory, hostInterface);
    }

    public MenuTypeBuilder<M, I> withMenuTitle(Function<I, Component> title) {
        this.title = title;
        return this;
    }

    public MenuType<M> build(String id) {
        // The type is only recorded for of(); AE2's builder makes a type whose client side decodes
        // the host locator from the packet that opens the menu.
        MenuType<M> type = new MenuType<>(AppEng.makeId(id).toString());
        BUILT.put(type, this);
        return type;
    }

    /** Host hook: the builder of a menu type. */
    public static MenuTypeBuilder<?, ?> of(MenuType<?> type) {
        MenuTypeBuilder<?, ?> b = BUILT.get(type);
        if (b == null) throw new IllegalArgumentException("Not an AE2 menu type: " + type);
        return b;
    }

    public Class<I> hostInterface() { return hostInterface; }

    public M create(int id, Inventory inventory, Object host) { return factory.create(id, inventory, hostInterface.cast(host)); }

    public Component title(Object host) { return title.apply(hostInterface.cast(host)); }

    @FunctionalInterface
    public interface MenuFactory<C, I> {
        C create(int containerId, Inventory playerInventory, I menuHost);
    }
}
