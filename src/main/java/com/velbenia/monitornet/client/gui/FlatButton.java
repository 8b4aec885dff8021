/*
 * Paints a button as a solid body with a 1 px border that lightens when hovered or focused, with a
 * white label centred in it.
 */
package com.velbenia.monitornet.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** 深色扁平按钮：带边框的纯色底，文字居中，替代原版的石头纹理按钮。 */
public class FlatButton extends Button {

    public FlatButton(int x, int y, int w, int h, Component label, Button.OnPress onPress) {
        super(x, y, w, h, label, onPress, Button.DEFAULT_NARRATION);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float pt) {
        if (!visible) return;
        boolean hover = isHoveredOrFocused();
        int border = hover ? 0xFFD9D9D9 : 0xFF8C8C8C;
        int body = hover ? 0xFF5C5C5C : 0xFF454545;
        int x = getX(), y = getY(), w = width, h = height;
        g.fill(x, y, x + w, y + h, border);
        // The body is inset by 1 px on each side, which leaves the border colour as a one-pixel
        // frame.
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, body);
        Font font = Minecraft.getInstance().font;
        Component label = getMessage();
        int textX = x + (w - font.width(label)) / 2;
        // This centres an 8 px band. For example, with h = 20 the text starts 6 px below the top.
        int textY = y + (h - 8) / 2;
        g.drawString(font, label, textX, textY, 0xFFFFFFFF, false);
    }
}
