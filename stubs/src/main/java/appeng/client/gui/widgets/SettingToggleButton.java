// Stand-in for AE2's SettingToggleButton: a toolbar button that cycles through a setting's values.
package appeng.client.gui.widgets;

import appeng.api.config.Setting;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class SettingToggleButton<T extends Enum<T>> extends Button {
    private final Setting<T> setting;
    private T currentValue;

    @SuppressWarnings("unchecked")
    public SettingToggleButton(Setting<T> setting, T value, IHandler<SettingToggleButton<T>> onPress) {
        // The label is plain text giving the setting and its value, whereas AE2's toggle button
        // draws an icon for the value.
        super(0, 0, 16, 16, Component.literal(setting.name() + ": " + value), b -> onPress.handle((SettingToggleButton<T>) b, false),
                DEFAULT_NARRATION);
        this.setting = setting;
        this.currentValue = value;
    }

    public void set(T value) {
        currentValue = value;
        setMessage(Component.literal(setting.name() + ": " + value));
    }

    public T getNextValue(boolean backwards) {
        List<T> values = setting.values();
        int i = values.indexOf(currentValue);
        return values.get(Math.floorMod(i + (backwards ? -1 : 1), values.size()));
    }

    @FunctionalInterface
    public interface IHandler<T extends SettingToggleButton<?>> {
        void handle(T button, boolean backwards);
    }
}
