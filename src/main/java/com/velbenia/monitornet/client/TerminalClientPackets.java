/*
 * Client-side handling of TerminalRowsPacket. A highlight-mode packet stores a block position, a
 * dimension id and a tick count in static state; every other mode goes to the open
 * ThroughputTerminalMenu. The client tick counts the highlight down and clears the position when
 * the count reaches zero. The level render pass draws a line box around that position only while
 * it is set and the player's current dimension id matches the stored one.
 */
package com.velbenia.monitornet.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.velbenia.monitornet.AeMonitorNet;
import com.velbenia.monitornet.menu.ThroughputTerminalMenu;
import com.velbenia.monitornet.network.TerminalRowsPacket;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * 客户端终端包处理：行 / 数值 / 序列交给打开的终端菜单；定位包在世界中给监控器画一个高亮框。
 */
@EventBusSubscriber(modid = AeMonitorNet.MODID, value = Dist.CLIENT)
public final class TerminalClientPackets {

    /** 当前高亮的监控器位置，无高亮时为 null。 */
    @Nullable
    private static BlockPos highlightPos;
    /**
     * Compared as a string with the current level's dimension location; it stays empty until the
     * first highlight packet arrives.
     */
    private static String highlightDimension = "";
    /**
     * Counted down once per client tick. A packet with zero or negative ticks never starts the
     * countdown, so that box stays until another highlight packet replaces it.
     */
    private static int highlightTicksLeft;

    private TerminalClientPackets() {
    }

    public static void handle(TerminalRowsPacket packet) {
        if (packet.mode() == TerminalRowsPacket.MODE_HIGHLIGHT) {
            highlightPos = packet.highlightPos();
            highlightDimension = packet.highlightDimension();
            highlightTicksLeft = packet.highlightTicks();
            return;
        }
        // Rows are dropped when no terminal menu (wired or wireless) is open.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.containerMenu instanceof ThroughputTerminalMenu menu) {
            menu.applyRowsPacket(packet);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Example: a packet with 40 ticks clears the box on the 40th client tick after it arrives.
        // The short-circuit stops the counter from going below zero.
        if (highlightTicksLeft > 0 && --highlightTicksLeft == 0) {
            highlightPos = null;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Only the after-translucent-blocks stage passes, so the box is drawn once per frame
        // rather than in every stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || highlightPos == null
                || mc.level == null || !mc.level.dimension().location().toString().equals(highlightDimension)) {
            return;
        }
        // The pose is camera-relative, so the world box is shifted by the camera position.
        Vec3 camera = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        poseStack.translate(-camera.x(), -camera.y(), -camera.z());
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        LevelRenderer.renderLineBox(poseStack, buffers.getBuffer(RenderType.lines()),
                new AABB(highlightPos).inflate(0.002), 1.0f, 0.8f, 0.1f, 1.0f);
        // Flushes the line batch straight away rather than leaving it for a later flush.
        buffers.endBatch(RenderType.lines());
        poseStack.popPose();
    }
}
