// Stand-in for Blaze3D's BufferBuilder: collects transformed vertices with their colours.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final List<float[]> vertices = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode) {
        this.mode = mode;
    }

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(new Vector3f(x, y, z));
        vertices.add(new float[] {v.x, v.y, v.z});
        // A vertex with no setColor call stays opaque white here, whereas the real builder throws
        // for a vertex missing a format element.
        colors.add(0xFFFFFFFF);
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        colors.set(colors.size() - 1, argb);
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        if (vertices.size() % mode.primitiveLength != 0) throw new IllegalStateException("Incomplete primitive");
        return new MeshData(mode, List.copyOf(vertices), List.copyOf(colors));
    }
}
