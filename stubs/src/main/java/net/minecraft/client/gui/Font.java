// Stand-in for Minecraft's Font: a fixed advance of 6 px per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int ADVANCE = 6;

    public int width(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE; }
    public int width(Component text) { return width(text.getString()); }

    /** The longest prefix that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / ADVANCE);
        return text.length() <= chars ? text : text.substring(0, chars);
    }
}
