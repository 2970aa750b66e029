// Stand-in for the game (Minecraft).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * One part of a model: cubes plus named children, posed by a pivot (x, y, z in 1/16 block units,
 * Y down), rotations in radians (applied Z, Y, X) and scales.
 */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private final float[] initialPose = new float[] { 0, 0, 0, 0, 0, 0, 1, 1, 1 };

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public List<Cube> cubes() { return cubes; }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Keeps the current position, rotation and scale as the pose {@link #resetPose()} returns to. */
    public void setInitialPose() {
        float[] now = { x, y, z, xRot, yRot, zRot, xScale, yScale, zScale };
        System.arraycopy(now, 0, initialPose, 0, now.length);
    }

    public void resetPose() {
        x = initialPose[0];
        y = initialPose[1];
        z = initialPose[2];
        xRot = initialPose[3];
        yRot = initialPose[4];
        zRot = initialPose[5];
        xScale = initialPose[6];
        yScale = initialPose[7];
        zScale = initialPose[8];
    }

    /** This part and all its descendants, depth first. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> parts = new ArrayList<>();
        parts.add(this);
        for (ModelPart child : children.values()) {
            parts.addAll(child.getAllParts());
        }
        return parts;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        render(poseStack, consumer, light, overlay, 0xFFFFFFFF);
    }

    /** Emits four vertices per polygon of every visible part (positions in blocks). */
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) {
            PoseStack.Pose pose = poseStack.last();
            for (Cube cube : cubes) {
                for (Polygon polygon : cube.polygons) {
                    for (Vertex vertex : polygon.vertices()) {
                        consumer.addVertex(pose, vertex.x() / 16.0F, vertex.y() / 16.0F, vertex.z() / 16.0F)
                                .setColor(color)
                                .setUv(vertex.u(), vertex.v())
                                .setOverlay(overlay)
                                .setLight(light)
                                .setNormal(pose, polygon.normal().x(), polygon.normal().y(), polygon.normal().z());
                    }
                }
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, light, overlay, color);
        }
        poseStack.popPose();
    }

    /** A box with one quad per visible face; {@link #polygons} may be replaced by custom quads. */
    public static final class Cube {
        public final Polygon[] polygons;
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        public Cube(int texU, int texV, float originX, float originY, float originZ, float width, float height, float depth,
                float growX, float growY, float growZ, boolean mirror, float textureWidth, float textureHeight,
                Set<Direction> visibleFaces) {
            minX = originX - growX;
            minY = originY - growY;
            minZ = originZ - growZ;
            maxX = originX + width + growX;
            maxY = originY + height + growY;
            maxZ = originZ + depth + growZ;
            float x0 = mirror ? maxX : minX;
            float x1 = mirror ? minX : maxX;
            // In this stub, every face samples the same width-by-height rectangle at (texU, texV)
            // and ignores depth. The game's cubes unfold each face onto its own area of the
            // texture, and that layout uses the depth as well.
            float u0 = texU / textureWidth;
            float v0 = texV / textureHeight;
            float u1 = (texU + width) / textureWidth;
            float v1 = (texV + height) / textureHeight;
            polygons = new Polygon[visibleFaces.size()];
            int index = 0;
            for (Direction face : visibleFaces) {
                polygons[index++] = switch (face.name()) {
                    case "DOWN" -> quad(u0, v0, u1, v1, 0, 1, 0, x0, maxY, minZ, x1, maxY, minZ, x1, maxY, maxZ, x0, maxY, maxZ);
                    case "UP" -> quad(u0, v0, u1, v1, 0, -1, 0, x0, minY, maxZ, x1, minY, maxZ, x1, minY, minZ, x0, minY, minZ);
                    case "NORTH" -> quad(u0, v0, u1, v1, 0, 0, -1, x1, minY, minZ, x0, minY, minZ, x0, maxY, minZ, x1, maxY, minZ);
                    case "SOUTH" -> quad(u0, v0, u1, v1, 0, 0, 1, x0, minY, maxZ, x1, minY, maxZ, x1, maxY, maxZ, x0, maxY, maxZ);
                    case "WEST" -> quad(u0, v0, u1, v1, -1, 0, 0, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ);
                    default -> quad(u0, v0, u1, v1, 1, 0, 0, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ);
                };
            }
        }

        private static Polygon quad(float u0, float v0, float u1, float v1, float nx, float ny, float nz, float... corners) {
            Vertex[] vertices = new Vertex[] {
                    new Vertex(corners[0], corners[1], corners[2], u1, v0),
                    new Vertex(corners[3], corners[4], corners[5], u0, v0),
                    new Vertex(corners[6], corners[7], corners[8], u0, v1),
                    new Vertex(corners[9], corners[10], corners[11], u1, v1)
            };
            return new Polygon(vertices, new Vector3f(nx, ny, nz));
        }
    }

    /** One quad with its face normal. */
    public record Polygon(Vertex[] vertices, Vector3fc normal) {
    }

    /** A corner in part units (1/16 block) with texture coordinates. */
    public record Vertex(float x, float y, float z, float u, float v) {
    }
}
