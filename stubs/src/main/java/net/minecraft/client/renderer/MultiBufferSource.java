// Stand-in for Minecraft's MultiBufferSource: vertex consumers per render type; the stand-in logs what is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import standin.DrawLog;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    Vector3f v = pose.transformPosition(new Vector3f(x, y, z));
                    DrawLog.add(String.format(Locale.ROOT, "world %s vertex (%.2f,%.2f,%.2f)", type.name(), v.x, v.y, v.z));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int argb) { return this; }
            };
        }

        /**
         * Does nothing; Minecraft draws the batched vertices here, while this stub logs each
         * vertex when added.
         */
        public void endBatch(RenderType type) {}
    }
}
