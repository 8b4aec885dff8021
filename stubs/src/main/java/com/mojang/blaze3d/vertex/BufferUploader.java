// Stand-in for Blaze3D's BufferUploader: "draws" a mesh by recording it in the draw log.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import standin.DrawLog;

public final class BufferUploader {
    private BufferUploader() {}

    /**
     * Draws nothing, unlike Blaze3D, which uploads and draws the buffer; it logs the quad count (8
     * vertices in QUADS gives x2), the first and last vertex's x and y, and the first color.
     */
    public static void drawWithShader(MeshData mesh) {
        if (RenderSystem.shader() == null) throw new IllegalStateException("No shader set");
        int n = mesh.vertices().size() / mesh.mode().primitiveLength;
        float[] first = mesh.vertices().get(0);
        float[] last = mesh.vertices().get(mesh.vertices().size() - 1);
        DrawLog.add(String.format(Locale.ROOT, "mesh %s x%d from (%.1f,%.1f) to (%.1f,%.1f) color %08X",
                mesh.mode(), n, first[0], first[1], last[0], last[1], mesh.colors().get(0)));
    }
}
