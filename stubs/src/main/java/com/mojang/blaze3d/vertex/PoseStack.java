// Stand-in for Blaze3D's PoseStack: a stack of JOML transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    public void pushPose() { stack.push(new Pose(new Matrix4f(stack.peek().pose))); }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
    public void translate(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }
    public void scale(float x, float y, float z) { stack.peek().pose.scale(x, y, z); }
    public Pose last() { return stack.peek(); }
    public boolean clear() { return stack.size() == 1; }

    /**
     * Holds only the position matrix; the real pose also carries a normal matrix, which scale
     * updates.
     */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() { return pose; }
    }
}
