// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/** A vertex consumer that draws nothing but counts vertices and keeps their positions and colours. */
public class CountingVertexConsumer implements VertexConsumer {
    public final List<Vector3f> positions = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        positions.add(new Vector3f(x, y, z));
        colors.add(0xFFFFFFFF);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        if (!colors.isEmpty()) {
            colors.set(colors.size() - 1, (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
        }
        return this;
    }

    public int vertexCount() { return positions.size(); }
}
