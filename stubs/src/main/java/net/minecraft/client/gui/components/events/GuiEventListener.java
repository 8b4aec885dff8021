// Stand-in for Minecraft's GuiEventListener: mouse input for a screen child.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
}
