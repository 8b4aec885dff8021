// Stand-in for Minecraft's Button: a widget that runs its press action when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        // The narration argument is dropped; Minecraft's Button keeps it.
        this.onPress = onPress;
    }

    @Override
    public void onClick(double mouseX, double mouseY) { onPress(); }

    public void onPress() { onPress.onPress(this); }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, active ? 0xFF6F6F6F : 0xFF3F3F3F);
        // Text stays white when inactive; Minecraft greys it.
        g.drawString(Minecraft.getInstance().font, getMessage(), getX() + 2, getY() + (height - 8) / 2, 0xFFFFFFFF, false);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        Component createNarrationMessage(Supplier<Component> defaultNarration);
    }
}
