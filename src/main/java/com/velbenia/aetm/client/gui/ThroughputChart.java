/*
 * Draws a throughput history as a line chart inside a GUI rectangle: a frame, axes, three time
 * gridlines with relative-time labels, then (given at least two samples) a Y range from ChartMath,
 * a zero line, the polyline and Y tick labels, and finally an optional hover overlay. The draw
 * method works out the plot rectangle and the left edge of the filled span once, then hands them
 * to drawLineQuads and drawHover, so the line and the crosshair map samples to the same X
 * positions. Gutter labels pass through text and labelWidth, which both apply LABEL_SCALE, so
 * centring matches what is drawn. Every field is a constant; no state is shared between calls.
 */
package com.velbenia.aetm.client.gui;

import com.velbenia.aetm.Logic.ThroughputHistory;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;

/**
 * Line chart for the energy / gas throughput history screens.
 * <ul>
 *   <li>X axis is relative history, from the window length ago at the left to 0 at the right.</li>
 *   <li>Polyline drawn as thin quads, coloured by the sign of each segment's starting value.</li>
 *   <li>Only the part of the window covered by recorded data holds the line.</li>
 *   <li>Hover draws a crosshair, value / time labels and a tooltip.</li>
 * </ul>
 */
public final class ThroughputChart {

    /**
     * Colours are ARGB ints with alpha in the top byte; putVertex splits them the same way, and
     * the hover and tip colours carry partial alpha.
     */
    private static final int COL_BORDER = 0xFF5A5A5A;
    private static final int COL_BG = 0xFF0C0C0C;
    private static final int COL_GRID = 0xFF242424;
    private static final int COL_ZERO = 0xFF3C5A3C;
    private static final int COL_POS = 0xFF4FD8FF;
    private static final int COL_NEG = 0xFFFF6B6B;
    private static final int COL_AXIS = 0xFF6E6E6E;
    private static final int COL_LABEL = 0xFF9A9A9A;
    private static final int COL_HOVER_LINE = 0x80FFFFFF;
    private static final int COL_HOVER_TEXT = 0xFFE8E8E8;
    private static final int COL_TIP_BG = 0xE0101010;
    private static final int COL_TIP_BORDER = 0x80FFFFFF;
    private static final int COL_TIP_VALUE = 0xFFFFFFFF;
    private static final int COL_TIP_TIME = 0xFFB0B0B0;

    /** Left gutter width reserved for Y labels. */
    private static final int LEFT_GUTTER = 19;
    /** Bottom gutter height reserved for X labels. */
    private static final int BOTTOM_GUTTER = 10;
    /**
     * Used by both text and labelWidth, so label placement stays consistent when this changes.
     */
    private static final float LABEL_SCALE = 0.75F;
    /**
     * Each line segment is a band 2 × 0.25 = 0.5 px thick.
     */
    private static final float LINE_HALF_WIDTH = 0.25F;
    /**
     * The tooltip holds two lines, so its height is TIP_PADDING + 2 × TIP_LINE_H = 24.
     */
    private static final int TIP_LINE_H = 10;
    private static final int TIP_PADDING = 4;

    /**
     * Only static methods are offered.
     */
    private ThroughputChart() {
    }

    /** Optional hover state passed in so the chart can render its own crosshair + tooltip. */
    public record Hover(int mouseX,
                        int mouseY,
                        int screenW,
                        int screenH,
                        int offsetX,
                        int offsetY) {
    }

    /**
     * @param userSpanSeconds the time span shown on the X axis.
     * @param flowChart       passed to {@link ChartMath#range} when computing the Y range.
     * @param hover           mouse coordinates for the hover crosshair; null disables.
     */
    public static void draw(GuiGraphics guiGraphics,
                            Font font,
                            int x,
                            int y,
                            int w,
                            int h,
                            ThroughputHistory.Series series,
                            int userSpanSeconds,
                            String unit,
                            boolean flowChart,
                            @Nullable Hover hover) {
        // The border rectangle is one pixel larger on every side and the background covers its
        // inside, which leaves a 1 px frame.
        guiGraphics.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, COL_BORDER);
        guiGraphics.m_280509_(x, y, x + w, y + h, COL_BG);

        // The plot leaves 19 px on the left, 4 px on the right, 2 px on top and 10 px at the
        // bottom; for w = 200 and h = 100 that gives plotW 177 and plotH 88.
        int plotX = x + LEFT_GUTTER;
        int plotY = y + 2;
        int plotW = w - LEFT_GUTTER - 4;
        int plotH = h - BOTTOM_GUTTER - 2;
        // Below 8 px in either direction, only the frame and background are drawn.
        if (plotW < 8 || plotH < 8) {
            return;
        }

        guiGraphics.m_280509_(plotX, plotY, plotX + 1, plotY + plotH, COL_AXIS);
        guiGraphics.m_280509_(plotX, plotY + plotH - 1, plotX + plotW, plotY + plotH, COL_AXIS);

        int labelTextY = plotY + plotH + 1;
        // Three gridlines cut the span into four equal parts; with a 60 s span they are labelled
        // 45, 30 and 15 seconds ago, and the multiply is done in long.
        int slices = 3;
        for (int i = 1; i <= slices; i++) {
            int gx = plotX + (plotW * i / (slices + 1));
            guiGraphics.m_280509_(gx, plotY, gx + 1, plotY + plotH - 1, COL_GRID);
            long secondsAgo = (long) userSpanSeconds * (slices + 1 - i) / (slices + 1);
            String timeLabel = "-" + ChartMath.formatDuration(secondsAgo);
            int labelW = labelWidth(font, timeLabel);
            text(guiGraphics, font, timeLabel, gx - labelW / 2, labelTextY, COL_LABEL);
        }
        // The right edge is "now", labelled 0 and right-aligned.
        String zeroLabel = "0";
        text(guiGraphics, font, zeroLabel, plotX + plotW - labelWidth(font, zeroLabel), labelTextY, COL_LABEL);

        if (unit != null && !unit.isEmpty()) {
            text(guiGraphics, font, unit, plotX + plotW - labelWidth(font, unit), plotY + 1, COL_LABEL);
        }

        // A null series or fewer than two values gives only a flat midline in the zero colour: no
        // Y labels and no hover.
        float[] values = series == null ? null : series.values();
        if (values == null || values.length < 2) {
            guiGraphics.m_280509_(plotX, plotY + plotH / 2, plotX + plotW, plotY + plotH / 2 + 1, COL_ZERO);
            return;
        }

        // range returns min at index 0 and max at index 1; their difference is the divisor in
        // valueToY and valueToYf.
        float[] valueRange = ChartMath.range(values, flowChart);
        float minVal = valueRange[0];
        float maxVal = valueRange[1];
        float range = maxVal - minVal;
        ChartMath.Axis axis = ChartMath.axis(minVal, maxVal);

        // The midline is drawn first and then the zero line; zeroY is clamped into the plot, so a
        // zero outside the range lies on the top or bottom row.
        guiGraphics.m_280509_(plotX, plotY + plotH / 2, plotX + plotW, plotY + plotH / 2 + 1, COL_GRID);
        int zeroY = valueToY(0F, minVal, range, plotY, plotH);
        guiGraphics.m_280509_(plotX, zeroY, plotX + plotW, zeroY + 1, COL_ZERO);

        // The line only covers the right part of the plot that the recorded span fills. For
        // example, span 60 s, series 15 s and plotW 177 give round(44.25) = 44, so the line starts
        // at plotX + 133. Math.max(1, …) keeps the divisor positive for a zero span, and the clamp
        // below keeps the start at least one pixel left of the right edge.
        double filledSec = Math.max(0, Math.min(series.spanSeconds(), userSpanSeconds));
        int filledSpanX = plotX + plotW - (int) Math.round(plotW * filledSec / Math.max(1, userSpanSeconds));
        filledSpanX = Math.max(plotX, Math.min(filledSpanX, plotX + plotW - 1));
        int n = values.length;

        drawLineQuads(guiGraphics, values, n, minVal, range, filledSpanX, plotX, plotW, plotY, plotH);

        // labels() is read at indices 0 to 2 for the top, middle and bottom rows of the left
        // gutter.
        String[] ticks = axis.labels();
        text(guiGraphics, font, ticks[0], x + 1, plotY, COL_LABEL);
        text(guiGraphics, font, ticks[1], x + 1, plotY + plotH / 2 - 3, COL_LABEL);
        text(guiGraphics, font, ticks[2], x + 1, plotY + plotH - 7, COL_LABEL);

        // The hover receives the same filledSpanX and filledSec as the line, so the crosshair
        // snaps onto drawn vertices.
        if (hover != null) {
            drawHover(guiGraphics, font, hover, values, minVal, range, axis, x, y, w, h,
                filledSpanX, plotX, plotY, plotW, plotH, userSpanSeconds, filledSec, unit);
        }
    }

    private static void drawHover(GuiGraphics guiGraphics,
                                  Font font,
                                  Hover hover,
                                  float[] values,
                                  float minVal,
                                  float range,
                                  ChartMath.Axis axis,
                                  int x,
                                  int y,
                                  int w,
                                  int h,
                                  int filledSpanX,
                                  int plotX,
                                  int plotY,
                                  int plotW,
                                  int plotH,
                                  int userSpanSeconds,
                                  double filledSec,
                                  String unit) {
        // Repeats the two-sample guard from draw so this helper stands on its own.
        int n = values.length;
        if (n < 2) {
            return;
        }
        // Reacts only inside the filled part: mouse X from filledSpanX up to the right edge
        // inclusive, and Y within the plot rows.
        if (hover.mouseX() < filledSpanX || hover.mouseX() > plotX + plotW || hover.mouseY() < plotY
            || hover.mouseY() >= plotY + plotH) {
            return;
        }

        // The crosshair is placed at the chosen sample's X from pointX rather than at the raw
        // mouse X.
        int sampleIndex = ChartMath.nearestIndex(hover.mouseX(), filledSpanX, plotX + plotW, n);
        float sampleValue = values[sampleIndex];
        int sampleX = Math.round(ChartMath.pointX(sampleIndex, n, filledSpanX, plotX + plotW));
        int sampleY = valueToY(sampleValue, minVal, range, plotY, plotH);

        guiGraphics.m_280509_(sampleX, plotY, sampleX + 1, plotY + plotH, COL_HOVER_LINE);
        guiGraphics.m_280509_(plotX, sampleY, plotX + plotW, sampleY + 1, COL_HOVER_LINE);
        // The value label uses the axis formatter, so it reads like the tick labels.
        String valueLabel = axis.label(sampleValue);
        String timeLabel = ChartMath.formatRelative(timeAt(sampleIndex, n, filledSec));

        // The value label goes in the gutter only when it is more than 8 px from each of the three
        // tick label rows, so they do not overprint.
        if (Math.abs(sampleY - plotY) > 8
            && Math.abs(sampleY - (plotY + plotH / 2)) > 8
            && Math.abs(sampleY - (plotY + plotH - 1)) > 8) {
            text(guiGraphics, font, valueLabel, x + 1, sampleY - 4, COL_HOVER_TEXT);
        }

        int timeLabelW = labelWidth(font, timeLabel);
        int timeLabelX = sampleX - timeLabelW / 2;
        // The time label is shown only when it lies wholly inside the plot width and clears every
        // fixed time label.
        if (timeLabelX >= plotX && timeLabelX + timeLabelW <= plotX + plotW
            && !overlapsTimeTicks(font, timeLabelX, timeLabelW, plotX, plotW, userSpanSeconds)) {
            text(guiGraphics, font, timeLabel, timeLabelX, plotY + plotH + 1, COL_HOVER_TEXT);
        }

        drawTip(guiGraphics, font, hover, x, y, w, h, valueLabel, unit, timeLabel);
    }

    /**
     * The last index maps to 0 and the first to -filledSec; for filledSec 15 and count 4, index 1
     * gives -15 × 2 / 3 = -10. count ≤ 1 returns early so nothing is divided by zero.
     */
    private static double timeAt(int index, int count, double filledSec) {
        if (count <= 1) {
            return 0D;
        }
        return -filledSec * (count - 1 - index) / (count - 1D);
    }

    /**
     * Recomputes the same tick positions and texts as the loop in draw, so the two must change
     * together. The test is a half-open interval overlap on X only.
     */
    private static boolean overlapsTimeTicks(Font font, int labelX, int labelW, int plotX, int plotW,
                                            int userSpanSeconds) {
        int slices = 3;
        for (int i = 1; i <= slices; i++) {
            int gx = plotX + (plotW * i / (slices + 1));
            String tick = "-" + ChartMath.formatDuration((long) userSpanSeconds * (slices + 1 - i) / (slices + 1));
            int tickW = labelWidth(font, tick);
            int tickX = gx - tickW / 2;
            if (labelX < tickX + tickW && tickX < labelX + labelW) {
                return true;
            }
        }
        // The "0" label sits right-aligned at the plot's right edge, as drawn in draw.
        int zeroW = labelWidth(font, "0");
        int zeroX = plotX + plotW - zeroW;
        return labelX < zeroX + zeroW && zeroX < labelX + labelW;
    }

    private static void drawTip(GuiGraphics guiGraphics, Font font, Hover hover,
                                int x, int y, int w, int h, String valueText, String unit, String timeText) {
        // Widths are measured unscaled because tooltip text is drawn at full size.
        String valueLine = unit != null && !unit.isEmpty() ? valueText + " " + unit : valueText;
        String timeLine = timeText;
        int valueW = font.m_92895_(valueLine);
        int timeW = font.m_92895_(timeLine);
        int contentW = Math.max(valueW, timeW);
        int tipW = contentW + TIP_PADDING * 2;
        int tipH = TIP_PADDING + TIP_LINE_H * 2;
        // The tip starts 8 px below and right of the cursor, flips left or up if it would pass the
        // chart's right or bottom edge, then is clamped 2 px inside the chart.
        int tx = hover.mouseX() + 8;
        int ty = hover.mouseY() + 8;
        if (tx + tipW > x + w) {
            tx = hover.mouseX() - 8 - tipW;
        }
        if (ty + tipH > y + h) {
            ty = hover.mouseY() - 8 - tipH;
        }
        tx = ChartMath.clamp(tx, x + 2, x + w - tipW - 2);
        ty = ChartMath.clamp(ty, y + 2, y + h - tipH - 2);

        // Convert chart-relative coords to screen-absolute for clamping (pose translate).
        int screenTx = ChartMath.clamp(tx + hover.offsetX(), 2, hover.screenW() - tipW - 2);
        int screenTy = ChartMath.clamp(ty + hover.offsetY(), 2, hover.screenH() - tipH - 2);
        // Screen clamping runs last, so the screen bounds win when the tip cannot fit both;
        // subtracting the offsets returns to the coordinates used for drawing.
        tx = screenTx - hover.offsetX();
        ty = screenTy - hover.offsetY();

        // The background is filled first, then four 1 px border edges over it.
        guiGraphics.m_280509_(tx, ty, tx + tipW, ty + tipH, COL_TIP_BG);
        guiGraphics.m_280509_(tx, ty, tx + tipW, ty + 1, COL_TIP_BORDER);
        guiGraphics.m_280509_(tx, ty + tipH - 1, tx + tipW, ty + tipH, COL_TIP_BORDER);
        guiGraphics.m_280509_(tx, ty, tx + 1, ty + tipH, COL_TIP_BORDER);
        guiGraphics.m_280509_(tx + tipW - 1, ty, tx + tipW, ty + tipH, COL_TIP_BORDER);

        guiGraphics.m_280056_(font, valueLine, tx + TIP_PADDING, ty + TIP_PADDING - 1, COL_TIP_VALUE, false);
        guiGraphics.m_280056_(font, timeLine, tx + TIP_PADDING, ty + TIP_PADDING - 1 + TIP_LINE_H, COL_TIP_TIME, false);
    }

    /**
     * The pose is changed only between the paired calls that open and close this method, so the
     * scale does not leak into later drawing; the string is drawn at 0,0 and lands at x,y at
     * LABEL_SCALE size.
     */
    private static void text(GuiGraphics guiGraphics, Font font, String s, int x, int y, int color) {
        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0.0F);
        pose.m_85841_(LABEL_SCALE, LABEL_SCALE, 1.0F);
        guiGraphics.m_280056_(font, s, 0, 0, color, false);
        pose.m_85849_();
    }

    /**
     * For example, a 20 px wide string measures round(20 × 0.75) = 15.
     */
    private static int labelWidth(Font font, String s) {
        return Math.round(font.m_92895_(s) * LABEL_SCALE);
    }

    public static String format(float v) {
        return ChartMath.format(v);
    }

    public static String formatDuration(long seconds) {
        return ChartMath.formatDuration(seconds);
    }

    /**
     * The minimum maps to the bottom row and the maximum to plotY, clamped to the plot. For plotY
     * 2, plotH 88 and a range of -10 to 10, the value 0 gives norm 0.5 and 2 + 87 - round(43.5) =
     * 45.
     */
    private static int valueToY(float value, float minVal, float range, int plotY, int plotH) {
        float norm = (value - minVal) / range;
        int py = plotY + (plotH - 1) - Math.round(norm * (plotH - 1));
        return Math.max(plotY, Math.min(plotY + plotH - 1, py));
    }

    /**
     * Polyline drawn as thin quads (BufferBuilder); a segment with no length is drawn
     * as a small vertical quad so it stays visible.
     */
    private static void drawLineQuads(GuiGraphics guiGraphics,
                                       float[] values,
                                       int n,
                                       float minVal,
                                       float range,
                                       int filledSpanX,
                                       int plotX,
                                       int plotW,
                                       int plotY,
                                       int plotH) {
        // Shader, blend and cull are set before building and changed back after the upload; with
        // cull off, the vertex winding of each quad does not matter.
        PoseStack.Pose pose = guiGraphics.m_280168_().m_85850_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // The 0.5 offset centres the band on a pixel row.
        float px = ChartMath.pointX(0, n, filledSpanX, plotX + plotW);
        float py = valueToYf(values[0], minVal, range, plotY, plotH) + 0.5F;

        for (int i = 1; i < n; i++) {
            float tx = ChartMath.pointX(i, n, filledSpanX, plotX + plotW);
            float ty = valueToYf(values[i], minVal, range, plotY, plotH) + 0.5F;
            // Colour follows the start value of the segment, so a segment falling from positive to
            // negative is drawn in the positive colour.
            int color = values[i - 1] >= 0F ? COL_POS : COL_NEG;
            float dx = tx - px;
            float dy = ty - py;
            // The perpendicular (-dy, dx) is scaled to the half width and added on both sides; a
            // flat segment with dx = 5 gives nx = 0 and ny = 0.25.
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            // Near-zero length skips the normalisation so nothing is divided by a tiny length.
            if (len < 0.0001F) {
                quad(buffer, pose, px - LINE_HALF_WIDTH, py, px + LINE_HALF_WIDTH, py, px + LINE_HALF_WIDTH, ty, px - LINE_HALF_WIDTH, ty, color);
            } else {
                float nx = -dy / len * LINE_HALF_WIDTH;
                float ny = dx / len * LINE_HALF_WIDTH;
                quad(buffer, pose,
                    px + nx, py + ny, tx + nx, ty + ny, tx - nx, ty - ny, px - nx, py - ny, color);
            }
            px = tx;
            py = ty;
        }

        // All segments go into one buffer and are uploaded together.
        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /**
     * The four corners are emitted in order around the quad.
     */
    private static void quad(BufferBuilder buffer, PoseStack.Pose pose,
                              float x0, float y0, float x1, float y1,
                              float x2, float y2, float x3, float y3, int color) {
        putVertex(buffer, pose, x0, y0, color);
        putVertex(buffer, pose, x1, y1, color);
        putVertex(buffer, pose, x2, y2, color);
        putVertex(buffer, pose, x3, y3, color);
    }

    private static void putVertex(BufferBuilder buffer, PoseStack.Pose pose, float x, float y, int color) {
        // Vertices are transformed by the current pose matrix. The colour splits into bytes, so
        // COL_POS becomes 79, 216, 255, 255, with alpha taken by an unsigned shift.
        buffer.m_252986_(pose.m_252922_(), x, y, 0F)
            .m_6122_((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >>> 24) & 0xFF)
            .m_5752_();
    }

    /**
     * Same mapping and clamp as valueToY but without rounding, so vertices keep sub-pixel
     * positions.
     */
    private static float valueToYf(float value, float minVal, float range, int plotY, int plotH) {
        float norm = (value - minVal) / range;
        float py = plotY + (plotH - 1) - norm * (plotH - 1);
        return Math.max(plotY, Math.min(plotY + plotH - 1, py));
    }
}
