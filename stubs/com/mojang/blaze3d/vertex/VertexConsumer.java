// Stand-in for the game (Minecraft).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2fc;
import org.joml.Matrix4fc;
import org.joml.Vector2f;
import org.joml.Vector3f;

/** Receives vertices and their attributes in a chain; the stand-in's consumers count them. */
public interface VertexConsumer {
    /** Starts a vertex at an already transformed position. */
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return addVertex(pose.pose(), x, y, z);
    }

    default VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z) {
        Vector3f position = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(position.x, position.y, position.z);
    }

    default VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
        Vector2f position = pose.transformPosition(x, y, new Vector2f());
        return addVertex(position.x, position.y, 0.0F);
    }

    /** Packed ARGB colour. */
    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    /**
     * These defaults drop their arguments and return this, while in the game these are abstract
     * methods that each consumer implements to store the value.
     */
    default VertexConsumer setUv(float u, float v) { return this; }

    default VertexConsumer setUv1(int u, int v) { return this; }

    default VertexConsumer setUv2(int u, int v) { return this; }

    default VertexConsumer setOverlay(int overlay) { return setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }

    default VertexConsumer setLight(int light) { return setUv2(light & 0xFFFF, light >> 16 & 0xFFFF); }

    default VertexConsumer setNormal(float x, float y, float z) { return this; }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f normal = pose.normal().transform(new Vector3f(x, y, z));
        return setNormal(normal.x, normal.y, normal.z);
    }
}
