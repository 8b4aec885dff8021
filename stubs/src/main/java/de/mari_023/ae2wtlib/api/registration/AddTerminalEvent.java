// Stand-in for ae2wtlib's AddTerminalEvent: listeners that add terminals, run once during setup.
package de.mari_023.ae2wtlib.api.registration;

import de.mari_023.ae2wtlib.api.gui.Icon;
import de.mari_023.ae2wtlib.api.terminal.ItemWT;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.inventory.MenuType;

public class AddTerminalEvent {
    private static final List<Consumer<AddTerminalEvent>> LISTENERS = new ArrayList<>();
    private static boolean didRun;

    public static void register(Consumer<AddTerminalEvent> listener) {
        if (didRun) throw new IllegalStateException("AddTerminalEvent already ran");
        LISTENERS.add(listener);
    }

    public static boolean didRun() { return didRun; }

    /** Host hook: ae2wtlib's setup runs the listeners once. */
    public static void run() {
        if (didRun) return;
        didRun = true;
        AddTerminalEvent event = new AddTerminalEvent();
        LISTENERS.forEach(l -> l.accept(event));
    }

    public Builder builder(String name, WTDefinition.WTMenuHostFactory factory, MenuType<?> menuType, ItemWT item, Icon icon) {
        return new Builder(name, factory, menuType, item, icon);
    }

    public static final class Builder {
        private final String name;
        private final WTDefinition.WTMenuHostFactory factory;
        private final MenuType<?> menuType;
        private final ItemWT item;
        private final Icon icon;
        private String hotkeyName;

        Builder(String name, WTDefinition.WTMenuHostFactory factory, MenuType<?> menuType, ItemWT item, Icon icon) {
            this.name = name;
            this.factory = factory;
            this.menuType = menuType;
            this.item = item;
            this.icon = icon;
            this.hotkeyName = name;
        }

        public Builder hotkeyName(String hotkeyName) {
            this.hotkeyName = hotkeyName;
            return this;
        }

        public void addTerminal() {
            WTDefinition.add(new WTDefinition(name, factory, menuType, item, icon, hotkeyName));
        }
    }
}
