// Stand-in for ae2wtlib's IUniversalTerminalCapable: a terminal screen that can switch to the universal terminal's other terminals.
package de.mari_023.ae2wtlib.api.terminal;

import de.mari_023.ae2wtlib.api.registration.WTDefinition;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IUniversalTerminalCapable {
    WTMenuHost getHost();

    void storeState();

    /** The button that switches to the next registered terminal. */
    default Button cycleTerminalButton() {
        return new CycleTerminalButton(b -> {
            List<WTDefinition> all = WTDefinition.all();
            String current = WTDefinition.ofOrNull(getHost().getItemStack()).terminalName();
            int i = all.indexOf(WTDefinition.of(current));
            switchTo(all.get((i + 1) % all.size()).terminalName());
        });
    }

    /** A key bound to a terminal's hotkey opens that terminal. */
    default boolean checkForTerminalKeys(int keyCode, int scanCode) {
        String terminal = WTDefinition.terminalForKey(keyCode);
        if (terminal == null) return false;
        switchTo(terminal);
        return true;
    }

    private void switchTo(String terminal) {
        storeState();
        ItemStack stack = getHost().getItemStack();
        if (stack.getItem() instanceof ItemWUT) ItemWUT.setCurrentTerminal(stack, terminal);
        WTDefinition def = WTDefinition.of(terminal);
        def.item().tryOpen(getHost().getPlayer(), getHost().getLocator(), false);
    }

    class CycleTerminalButton extends Button {
        CycleTerminalButton(OnPress onPress) {
            super(0, 0, 16, 16, Component.literal("cycle terminal"), onPress, DEFAULT_NARRATION);
        }
    }
}
