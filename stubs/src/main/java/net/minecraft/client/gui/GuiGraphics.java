// Stand-in for Minecraft's GuiGraphics: records fills, text and textures (at their transformed position) in the draw log.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

import standin.DrawLog;

public class GuiGraphics {
    private static final Set<ResourceLocation> CHECKED_TEXTURES = new HashSet<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    /** Host hook: a GUI point after the current transform. */
    public String at(float x, float y) {
        Vector3f v = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        return String.format(Locale.ROOT, "(%.1f,%.1f)", v.x, v.y);
    }

    /**
     * Corners are logged as given; Minecraft's fill swaps reversed corners before drawing.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        DrawLog.add(String.format(Locale.ROOT, "fill %s-%s color %08X", at(x1, y1), at(x2, y2), color));
    }

    /**
     * The shadow flag is ignored; Minecraft draws a drop shadow when it is true.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        DrawLog.add(String.format(Locale.ROOT, "text '%s' at %s color %08X", text, at(x, y), color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height, int texWidth, int texHeight) {
        requireTexture(texture);
        DrawLog.add(String.format(Locale.ROOT, "blit %s uv(%d,%d) %dx%d at %s", texture, u, v, width, height, at(x, y)));
    }

    /** A texture that is not among the resources fails loudly. */
    public static void requireTexture(ResourceLocation texture) {
        synchronized (CHECKED_TEXTURES) {
            if (CHECKED_TEXTURES.contains(texture)) return;
            String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
            // Throws, unlike Minecraft, which draws its missing-texture pattern.
            if (GuiGraphics.class.getClassLoader().getResource(path) == null) {
                throw new IllegalStateException("Missing texture " + texture + " (" + path + ")");
            }
            CHECKED_TEXTURES.add(texture);
        }
    }
}
