// Stand-in for Blaze3D's VertexConsumer.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Only these two methods here; Blaze3D's interface also sets uv, light and normal.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int argb);
}
