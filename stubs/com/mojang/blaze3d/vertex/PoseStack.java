// Stand-in for the game (Minecraft).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

/** A stack of pose (position) and normal matrices. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        stack.addLast(last().copy());
    }

    public void popPose() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        stack.removeLast();
    }

    public Pose last() {
        return stack.getLast();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            // Uniform scale keeps normals; only a sign flip matters.
            if (x < 0.0F) {
                pose.normal.scale(-1.0F);
            }
            return;
        }
        float ix = 1.0F / x;
        float iy = 1.0F / y;
        float iz = 1.0F / z;
        float cube = (float) Math.cbrt(ix * iy * iz);
        pose.normal.scale(cube * ix, cube * iy, cube * iz);
    }

    public void mulPose(Quaternionfc rotation) {
        Pose pose = last();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    /** One entry: the position matrix and the normal matrix. */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }

        public Matrix3f normal() { return normal; }

        public Pose copy() {
            return new Pose(new Matrix4f(pose), new Matrix3f(normal));
        }
    }
}
