// Stand-in for AE2's BlockEntityRenderHelper: draws a key and a line of text on a part's face (recorded).
package appeng.client.render;

import appeng.api.stacks.AEKey;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

import standin.DrawLog;

public final class BlockEntityRenderHelper {
    private BlockEntityRenderHelper() {}

    public static void renderItem2dWithText(PoseStack poseStack, MultiBufferSource buffers, AEKey what, String text) {
        DrawLog.add("face " + what.getDisplayName().getString() + " '" + text + "'");
    }
}
