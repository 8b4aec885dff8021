/*
 * Draws a throughput time series into a fixed GUI rectangle, with a border and background, axes,
 * quarter grid lines labelled with elapsed time, the series as thin coloured quads, value tick
 * labels and an optional hover crosshair with a tooltip. draw is the only entry point that
 * renders. It works out the plot geometry, the value range and how far left the data reaches, then
 * hands these to drawLineQuads and drawHover. Both of those place points through ChartMath.pointX
 * and the same value-to-row mapping, so the crosshair lands on a drawn sample. The minimum value
 * maps to the bottom pixel row and the maximum to the top row, and the newest sample sits at the
 * right edge.
 */
package com.velbenia.monitornet.client.gui;

import com.velbenia.monitornet.Logic.ThroughputHistory;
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

public final class ThroughputChart {

    // Dark-theme palette (ARGB).
    private static final int COL_BORDER = 0xFF5A5A5A;
    private static final int COL_BG = 0xFF0C0C0C;
    private static final int COL_GRID = 0xFF242424;
    private static final int COL_ZERO = 0xFF3C5A3C;
    private static final int COL_POS = 0xFF4FD8FF; // segments starting at a non-negative value
    private static final int COL_NEG = 0xFFFF6B6B; // segments starting at a negative value
    private static final int COL_AXIS = 0xFF6E6E6E;
    private static final int COL_LABEL = 0xFF9A9A9A;
    private static final int COL_HOVER_LINE = 0x80FFFFFF;
    private static final int COL_HOVER_TEXT = 0xFFE8E8E8;
    private static final int COL_TIP_BG = 0xE0101010;
    private static final int COL_TIP_BORDER = 0x80FFFFFF;
    private static final int COL_TIP_VALUE = 0xFFFFFFFF;
    private static final int COL_TIP_TIME = 0xFFB0B0B0;

    // The left gutter holds the value labels; the bottom gutter holds the time labels.
    private static final int LEFT_GUTTER = 19;
    private static final int BOTTOM_GUTTER = 10;
    private static final float TEXT_SCALE = 0.75F;
    private static final float LINE_HALF_WIDTH = 0.25F;
    private static final int TIP_LINE_H = 10;
    private static final int TIP_GAP = 8;

    private ThroughputChart() {
    }

    /**
     * Mouse position in the same coordinates as the chart, the screen size, and the offset that
     * turns chart coordinates into screen coordinates; drawTip uses the offset to keep the tooltip
     * on screen.
     */
    public record Hover(int mouseX, int mouseY, int screenW, int screenH, int offsetX, int offsetY) {
    }

    public static void draw(GuiGraphics g, Font font, int x, int y, int w, int h,
                            ThroughputHistory.Series series, int windowSeconds, String unit, boolean flowChart,
                            @Nullable Hover hover) {
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, COL_BORDER);
        g.fill(x, y, x + w, y + h, COL_BG);

        // Example: with w=120 and h=60, the plot starts 19 px right of x and is 97 wide (120-19-4)
        // and 48 tall (60-10-2).
        int plotX = x + LEFT_GUTTER;
        int plotY = y + 2;
        int plotW = w - LEFT_GUTTER - 4;
        int plotH = h - BOTTOM_GUTTER - 2;
        // Too small to plot, so only the border and background are drawn.
        if (plotW < 8 || plotH < 8) {
            return;
        }

        g.fill(plotX, plotY, plotX + 1, plotY + plotH, COL_AXIS);
        g.fill(plotX, plotY + plotH - 1, plotX + plotW, plotY + plotH, COL_AXIS);

        int labelY = plotY + plotH + 1;
        for (int i = 1; i <= 3; i++) {
            // Grid lines sit at 1/4, 2/4 and 3/4 of the width, and each label shows how long ago
            // that point is. With windowSeconds=60, i=1 gives 60*3/4=45, so the label reads "-"
            // plus formatDuration(45).
            int gx = plotX + plotW * i / 4;
            g.fill(gx, plotY, gx + 1, plotY + plotH - 1, COL_GRID);
            String label = "-" + ChartMath.formatDuration((long) windowSeconds * (4 - i) / 4L);
            text(g, font, label, gx - Math.round(font.width(label) * TEXT_SCALE / 2f), labelY, COL_LABEL);
        }
        text(g, font, "0", plotX + plotW - Math.round(font.width("0") * TEXT_SCALE), labelY, COL_LABEL);
        if (unit != null && !unit.isEmpty()) {
            text(g, font, unit, plotX + plotW - Math.round(font.width(unit) * TEXT_SCALE), plotY + 1, COL_LABEL);
        }

        float[] values = series == null ? null : series.values();
        // With fewer than two samples there is no segment to draw, so a flat midline stands in and
        // no value labels or hover are shown.
        if (values == null || values.length < 2) {
            g.fill(plotX, plotY + plotH / 2, plotX + plotW, plotY + plotH / 2 + 1, COL_ZERO);
            return;
        }

        float[] range = ChartMath.range(values, flowChart);
        float min = range[0];
        float max = range[1];
        float span = max - min;
        ChartMath.Axis axis = ChartMath.axis(min, max);

        g.fill(plotX, plotY + plotH / 2, plotX + plotW, plotY + plotH / 2 + 1, COL_GRID);
        // valueToY clamps, so when 0 lies outside [min, max] the zero line rests on the top or
        // bottom plot row.
        int zeroY = valueToY(0f, min, span, plotY, plotH);
        g.fill(plotX, zeroY, plotX + plotW, zeroY + 1, COL_ZERO);

        // Seconds of history actually present, clipped to [0, windowSeconds]. The line then starts
        // that fraction of the width left of the right edge. Example: plotW=97 with 30 of 60 s
        // covered gives round(48.5)=49, so lineLeft is plotX+48. Math.max(1, windowSeconds) avoids
        // division by zero.
        double covered = Math.max(0d, Math.min(series.spanSeconds(), windowSeconds));
        int lineLeft = plotX + plotW - (int) Math.round(plotW * covered / Math.max(1d, windowSeconds));
        // Keeps the line start inside the plot and at least one pixel left of the right edge.
        lineLeft = Math.max(plotX, Math.min(lineLeft, plotX + plotW - 1));

        int n = values.length;
        drawLineQuads(g, values, n, min, span, lineLeft, plotX, plotW, plotY, plotH);

        String[] ticks = axis.labels();
        // The three tick labels go into the left gutter at the top, middle and bottom rows;
        // drawHover avoids these rows.
        text(g, font, ticks[0], x + 1, plotY, COL_LABEL);
        text(g, font, ticks[1], x + 1, plotY + plotH / 2 - 3, COL_LABEL);
        text(g, font, ticks[2], x + 1, plotY + plotH - 7, COL_LABEL);

        // Hover is drawn after the line and labels so the crosshair and tooltip appear on top.
        if (hover != null) {
            drawHover(g, font, hover, values, min, span, axis, x, y, w, h, lineLeft, plotX, plotY, plotW, plotH,
                    windowSeconds, covered, unit);
        }
    }

    private static void drawHover(GuiGraphics g, Font font, Hover hover, float[] values, float min, float span,
                                  ChartMath.Axis axis, int x, int y, int w, int h, int lineLeft, int plotX, int plotY,
                                  int plotW, int plotH, int windowSeconds, double covered, String unit) {
        int n = values.length;
        if (n < 2) return;
        // Only reacts when the mouse is over the part of the plot that has data, which lies
        // between lineLeft and the right edge.
        if (hover.mouseX() < lineLeft || hover.mouseX() > plotX + plotW
                || hover.mouseY() < plotY || hover.mouseY() >= plotY + plotH) return;

        // Snaps to a sample, then recomputes its x with the same pointX used by drawLineQuads, so
        // the vertical line passes through the drawn point.
        int index = ChartMath.nearestIndex(hover.mouseX(), lineLeft, plotX + plotW, n);
        float value = values[index];
        int px = Math.round(ChartMath.pointX(index, n, lineLeft, plotX + plotW));
        int py = valueToY(value, min, span, plotY, plotH);

        g.fill(px, plotY, px + 1, plotY + plotH, COL_HOVER_LINE);
        g.fill(plotX, py, plotX + plotW, py + 1, COL_HOVER_LINE);

        String valueLabel = axis.label(value);
        String timeLabel = ChartMath.formatRelative(timeAt(index, n, covered));

        // The value readout shares the gutter with the three tick labels, so it is skipped when it
        // would come within 8 px of any of their rows.
        if (Math.abs(py - plotY) > 8 && Math.abs(py - (plotY + plotH / 2)) > 8
                && Math.abs(py - (plotY + plotH - 1)) > 8) {
            text(g, font, valueLabel, x + 1, py - 4, COL_HOVER_TEXT);
        }

        // Time readout at the bottom axis, suppressed where the crosshair meets the static tick labels.
        int timeW = Math.round(font.width(timeLabel) * TEXT_SCALE);
        int timeX = px - timeW / 2;
        // The time readout must fit entirely inside the plot width and must not collide with the
        // static time labels.
        if (timeX >= plotX && timeX + timeW <= plotX + plotW
                && !overlapsTimeTicks(font, timeX, timeW, plotX, plotW, windowSeconds)) {
            text(g, font, timeLabel, timeX, plotY + plotH + 1, COL_HOVER_TEXT);
        }

        drawTip(g, font, hover, x, y, w, h, valueLabel, unit, timeLabel);
    }

    // Relative time (negative seconds) of sample `index`; the newest sample (index == count-1) is 0 (now).
    private static double timeAt(int index, int count, double coveredSeconds) {
        // A single sample has no spacing, and returning early also avoids dividing by zero.
        // Example: count=5, covered=60, index=1 gives -60*3/4 = -45 seconds.
        if (count <= 1) return 0d;
        return -coveredSeconds * (count - 1 - index) / (count - 1d);
    }

    /**
     * Rebuilds the exact positions draw uses for the three quarter labels and the "0" label, so
     * the two must change together. The overlap test treats each label as the half-open span [x,
     * x+w).
     */
    private static boolean overlapsTimeTicks(Font font, int labelX, int labelW, int plotX, int plotW, int windowSeconds) {
        for (int i = 1; i <= 3; i++) {
            int gx = plotX + plotW * i / 4;
            String tick = "-" + ChartMath.formatDuration((long) windowSeconds * (4 - i) / 4L);
            int tickW = Math.round(font.width(tick) * TEXT_SCALE);
            int tickX = gx - tickW / 2;
            if (labelX < tickX + tickW && tickX < labelX + labelW) return true;
        }
        int zeroW = Math.round(font.width("0") * TEXT_SCALE);
        int zeroX = plotX + plotW - zeroW;
        return labelX < zeroX + zeroW && zeroX < labelX + labelW;
    }

    /**
     * Tooltip text is drawn at full scale, so widths are not scaled by TEXT_SCALE.
     */
    private static void drawTip(GuiGraphics g, Font font, Hover hover, int x, int y, int w, int h,
                                String valueLabel, String unit, String timeLabel) {
        String line1 = (unit == null || unit.isEmpty()) ? valueLabel : valueLabel + " " + unit;
        int textW = Math.max(font.width(line1), font.width(timeLabel));
        int boxW = textW + 8;
        int boxH = TIP_LINE_H * 2 + 4;
        // The box goes below and right of the cursor, flips to the left or above when it would
        // leave the chart, and is then clamped inside the chart with a 2 px margin.
        int bx = hover.mouseX() + TIP_GAP;
        int by = hover.mouseY() + TIP_GAP;
        if (bx + boxW > x + w) bx = hover.mouseX() - TIP_GAP - boxW;
        if (by + boxH > y + h) by = hover.mouseY() - TIP_GAP - boxH;
        bx = ChartMath.clamp(bx, x + 2, x + w - boxW - 2);
        by = ChartMath.clamp(by, y + 2, y + h - boxH - 2);

        // Converts to screen coordinates, clamps to the screen with a 2 px margin, and converts
        // back, so a chart near the screen edge cannot push the tooltip off screen.
        int absX = ChartMath.clamp(bx + hover.offsetX(), 2, hover.screenW() - boxW - 2);
        int absY = ChartMath.clamp(by + hover.offsetY(), 2, hover.screenH() - boxH - 2);
        bx = absX - hover.offsetX();
        by = absY - hover.offsetY();

        g.fill(bx, by, bx + boxW, by + boxH, COL_TIP_BG);
        g.fill(bx, by, bx + boxW, by + 1, COL_TIP_BORDER);
        g.fill(bx, by + boxH - 1, bx + boxW, by + boxH, COL_TIP_BORDER);
        g.fill(bx, by, bx + 1, by + boxH, COL_TIP_BORDER);
        g.fill(bx + boxW - 1, by, bx + boxW, by + boxH, COL_TIP_BORDER);
        g.drawString(font, line1, bx + 4, by + 3, COL_TIP_VALUE, false);
        g.drawString(font, timeLabel, bx + 4, by + 3 + TIP_LINE_H, COL_TIP_TIME, false);
    }

    // Draw small text scaled to three-quarter size, anchored top-left at (x, y).
    private static void text(GuiGraphics g, Font font, String s, int x, int y, int color) {
        var pose = g.pose();
        // Push and pop confine the translate and scale to this one string, so later fills and text
        // are unaffected.
        pose.pushPose();
        pose.translate(x, y, 0f);
        pose.scale(TEXT_SCALE, TEXT_SCALE, 1f);
        g.drawString(font, s, 0, 0, color, false);
        pose.popPose();
    }

    /**
     * Public pass-through so other code formats values the same way the chart does.
     */
    public static String format(float value) {
        return ChartMath.format(value);
    }

    public static String formatDuration(long seconds) {
        return ChartMath.formatDuration(seconds);
    }

    // Fractional y pixel for a value (used by the line quad renderer).
    private static float valueToYf(float value, float min, float span, int y, int h) {
        // Example: with y=10, h=49, min=0 and span=100, value 50 gives t=0.5 and row 10+48-24=34;
        // values outside the range are clamped to rows 10 to 58.
        float t = (value - min) / span;
        float py = y + h - 1 - t * (h - 1);
        return Math.max(y, Math.min(y + h - 1, py));
    }

    private static int valueToY(float value, float min, float span, int y, int h) {
        float t = (value - min) / span;
        // Rounded counterpart of valueToYf, used for the zero line and crosshair rows so they fall
        // on whole pixels.
        int py = y + h - 1 - Math.round(t * (h - 1));
        return Math.max(y, Math.min(y + h - 1, py));
    }

    // Draws the series as thin quads offset along each segment's normal, using the POSITION_COLOR
    // pipeline. Segments starting at a negative value use COL_NEG, all others COL_POS.
    private static void drawLineQuads(GuiGraphics g, float[] values, int n, float min, float span,
                                      int lineLeft, int plotX, int plotW, int plotY, int plotH) {
        PoseStack.Pose pose = g.pose().last();
        BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS,
                DefaultVertexFormat.POSITION_COLOR);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is turned off so each quad is drawn whichever way its vertices wind, since that
        // depends on the segment direction; it is turned back on after the upload.
        RenderSystem.disableCull();

        float prevX = ChartMath.pointX(0, n, lineLeft, plotX + plotW);
        // The 0.5 offset centres the line on the middle of its pixel row instead of its top edge.
        float prevY = valueToYf(values[0], min, span, plotY, plotH) + 0.5f;
        for (int i = 1; i < n; i++) {
            float nextX = ChartMath.pointX(i, n, lineLeft, plotX + plotW);
            float nextY = valueToYf(values[i], min, span, plotY, plotH) + 0.5f;
            int color = values[i - 1] >= 0f ? COL_POS : COL_NEG;
            float dx = nextX - prevX;
            float dy = nextY - prevY;
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            // Two coincident points have no usable direction, so a thin axis-aligned quad is drawn
            // instead of dividing by a near-zero length.
            if (len < 1.0E-4f) {
                quadVertex(buf, pose, prevX - LINE_HALF_WIDTH, prevY, color);
                quadVertex(buf, pose, prevX + LINE_HALF_WIDTH, prevY, color);
                quadVertex(buf, pose, prevX + LINE_HALF_WIDTH, nextY, color);
                quadVertex(buf, pose, prevX - LINE_HALF_WIDTH, nextY, color);
            } else {
                // Unit normal to the segment scaled by LINE_HALF_WIDTH; offsetting both ends by
                // plus and minus this gives a band 0.5 px thick.
                float nx = -dy / len * LINE_HALF_WIDTH;
                float ny = dx / len * LINE_HALF_WIDTH;
                quadVertex(buf, pose, prevX + nx, prevY + ny, color);
                quadVertex(buf, pose, nextX + nx, nextY + ny, color);
                quadVertex(buf, pose, nextX - nx, nextY - ny, color);
                quadVertex(buf, pose, prevX - nx, prevY - ny, color);
            }
            prevX = nextX;
            prevY = nextY;
        }

        // All segments were collected into one buffer, so the whole line goes to the GPU in a
        // single draw call.
        BufferUploader.drawWithShader(buf.buildOrThrow());
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void quadVertex(BufferBuilder buf, PoseStack.Pose pose, float x, float y, int color) {
        buf.addVertex(pose.pose(), x, y, 0f).setColor(color);
    }
}
