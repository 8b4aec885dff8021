// Stand-in for Minecraft's LevelRenderer: only the line-box helper.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.world.phys.AABB;

import standin.DrawLog;

public class LevelRenderer {
    /** Draws the box's edges (the stand-in logs the box and its two corners). */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
                                     float red, float green, float blue, float alpha) {
        DrawLog.add(String.format(Locale.ROOT, "linebox (%.2f,%.2f,%.2f)-(%.2f,%.2f,%.2f) rgba(%.2f,%.2f,%.2f,%.2f)",
                box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ(), red, green, blue, alpha));
        consumer.addVertex(poseStack.last().pose(), (float) box.minX(), (float) box.minY(), (float) box.minZ()).setColor(0);
        consumer.addVertex(poseStack.last().pose(), (float) box.maxX(), (float) box.maxY(), (float) box.maxZ()).setColor(0);
    }
}
