/*
 * Builds a mesh from a JSON model resource and draws it as textured quads alongside a followed
 * humanoid model. ensureLoaded reads the resource once, on first draw. loadModel walks its
 * "elements" array: each cube's from/to box gives six corner sets, each corner is turned by the
 * cube's optional rotation and converted to body-part units by toBodySpace, and each face's uv
 * rectangle is scaled down to texture fractions. Drawing is skipped until follow has supplied a
 * model and at least one face was loaded. A missing or failed load is logged and never retried.
 */
package kr.bravalia.owjuno.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.bravalia.owjuno.OWJuno;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class GlideBoosterArmorModel extends Model {
    /**
     * CENTER_X, BODY_TOP_Y and CENTER_Z are the origin, in exported pixels, that toBodySpace
     * subtracts; EXPORTED_UV_SIZE is the divisor uv applies to every texture coordinate.
     */
    private static final ResourceLocation MODEL_RESOURCE = new ResourceLocation("owjuno", "models/armor/glide_booster.json");
    private static final double MODEL_SCALE = 1.0D;
    private static final double CENTER_X = 8.0D;
    private static final double BODY_TOP_Y = 12.0D;
    private static final double CENTER_Z = 5.0D;
    private static final double EXPORTED_UV_SIZE = 16.0D;

    /**
     * Filled only by ensureLoaded and only read afterward.
     */
    private final List<ModelFace> faces = new ArrayList<>();
    private HumanoidModel<?> original;
    /**
     * Set before any reading, so a missing or broken resource is tried once and then leaves faces
     * empty for good.
     */
    private boolean attemptedLoad;

    public GlideBoosterArmorModel() {
        super(RenderType::m_110458_);
    }

    /**
     * Only the reference is stored; the draw method reads it on every call.
     */
    public void follow(HumanoidModel<?> original) {
        this.original = original;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertices, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Loading happens on the first draw, not in the constructor.
        ensureLoaded();
        // Returning here, before the pose stack is touched, leaves nothing to undo.
        if (original == null || faces.isEmpty()) {
            return;
        }

        poseStack.m_85836_();
        original.f_102810_.m_104299_(poseStack);
        final var pose = poseStack.m_85850_().m_252922_();
        final var normal = poseStack.m_85850_().m_252943_();
        // Every face shares the same pose and normal matrices and the caller's light, overlay and
        // color.
        for (final var face : faces) {
            face.render(vertices, pose, normal, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    private void ensureLoaded() {
        if (attemptedLoad) {
            return;
        }
        attemptedLoad = true;

        final var resource = Minecraft.m_91087_().m_91098_().m_213713_(MODEL_RESOURCE);
        // A missing resource is logged once; faces stay empty, so nothing is ever drawn.
        if (resource.isEmpty()) {
            OWJuno.LOGGER.error("Missing Glide Booster model resource: {}", MODEL_RESOURCE);
            return;
        }

        try (final var reader = resource.get().m_215508_()) {
            final var root = JsonParser.parseReader(reader).getAsJsonObject();
            loadModel(root);
        } catch (final IOException | RuntimeException exception) {
            OWJuno.LOGGER.error("Failed to load Glide Booster model", exception);
        }
    }

    private void loadModel(JsonObject root) {
        final var elements = root.getAsJsonArray("elements");
        // With no elements array the model loads with no faces.
        if (elements == null) {
            return;
        }

        for (final var element : elements) {
            addCubeFaces(element.getAsJsonObject());
        }
    }

    private void addCubeFaces(JsonObject cube) {
        final var from = vector(cube.getAsJsonArray("from"));
        final var to = vector(cube.getAsJsonArray("to"));
        final var rotation = readRotation(cube);
        final var corners = cubeCorners(from, to);
        final var cubeFaces = cube.getAsJsonObject("faces");

        for (final var entry : cubeFaces.entrySet()) {
            final var rawCorners = corners.get(entry.getKey());
            // Face names other than the six built by cubeCorners are skipped.
            if (rawCorners == null) {
                continue;
            }

            final var transformed = new Vec3[4];
            for (var index = 0; index < 4; index++) {
                // Rotation happens in exported pixel space around the cube's origin, and only then
                // are the corners converted to body units.
                transformed[index] = toBodySpace(rotate(rawCorners[index], rotation));
            }

            final var uvJson = entry.getValue().getAsJsonObject().getAsJsonArray("uv");
            final var u1 = uv(uvJson.get(0));
            final var v1 = uv(uvJson.get(1));
            final var u2 = uv(uvJson.get(2));
            final var v2 = uv(uvJson.get(3));
            // The UV pairs follow the corner order. Example: uv [0,0,4,8] gives (0,0), (0.25,0),
            // (0.25,0.5), (0,0.5).
            faces.add(new ModelFace(transformed, new float[][]{
                    {u1, v1},
                    {u2, v1},
                    {u2, v2},
                    {u1, v2}
            }));
        }
    }

    /**
     * Missing fields default to angle 0, which rotate treats as no rotation, axis "y" and origin
     * zero.
     */
    private static Rotation readRotation(JsonObject cube) {
        if (!cube.has("rotation")) {
            return Rotation.NONE;
        }

        final var rotation = cube.getAsJsonObject("rotation");
        final var angle = rotation.has("angle") ? rotation.get("angle").getAsDouble() : 0.0D;
        final var axis = rotation.has("axis") ? rotation.get("axis").getAsString() : "y";
        final var origin = rotation.has("origin") ? vector(rotation.getAsJsonArray("origin")) : new double[]{0.0D, 0.0D, 0.0D};
        return new Rotation(angle, axis, origin);
    }

    private static Map<String, Vec3[]> cubeCorners(double[] from, double[] to) {
        final var x1 = from[0];
        final var y1 = from[1];
        final var z1 = from[2];
        final var x2 = to[0];
        final var y2 = to[1];
        final var z2 = to[2];

        final var result = new HashMap<String, Vec3[]>();
        // Each face lists its four corners in the same winding. The UV pairs are assigned in this
        // order, and the normal in ModelFace.render is computed from it: each face starts at the
        // texture's top-left corner as seen from outside, so the normal turns outward once Y is
        // flipped.
        result.put("north", new Vec3[]{
                new Vec3(x2, y2, z1),
                new Vec3(x1, y2, z1),
                new Vec3(x1, y1, z1),
                new Vec3(x2, y1, z1)
        });
        result.put("south", new Vec3[]{
                new Vec3(x1, y2, z2),
                new Vec3(x2, y2, z2),
                new Vec3(x2, y1, z2),
                new Vec3(x1, y1, z2)
        });
        result.put("west", new Vec3[]{
                new Vec3(x1, y2, z1),
                new Vec3(x1, y2, z2),
                new Vec3(x1, y1, z2),
                new Vec3(x1, y1, z1)
        });
        result.put("east", new Vec3[]{
                new Vec3(x2, y2, z2),
                new Vec3(x2, y2, z1),
                new Vec3(x2, y1, z1),
                new Vec3(x2, y1, z2)
        });
        result.put("up", new Vec3[]{
                new Vec3(x1, y2, z1),
                new Vec3(x2, y2, z1),
                new Vec3(x2, y2, z2),
                new Vec3(x1, y2, z2)
        });
        result.put("down", new Vec3[]{
                new Vec3(x1, y1, z2),
                new Vec3(x2, y1, z2),
                new Vec3(x2, y1, z1),
                new Vec3(x1, y1, z1)
        });
        return result;
    }

    private static Vec3 rotate(Vec3 point, Rotation rotation) {
        // A zero angle returns the same point without translating it.
        if (rotation.angle == 0.0D) {
            return point;
        }

        var x = point.f_82479_ - rotation.origin[0];
        var y = point.f_82480_ - rotation.origin[1];
        var z = point.f_82481_ - rotation.origin[2];
        final var radians = Math.toRadians(rotation.angle);
        final var cosine = Math.cos(radians);
        final var sine = Math.sin(radians);

        // An axis string other than x, y or z leaves the point where it was once the origin is
        // added back.
        if ("x".equals(rotation.axis)) {
            final var nextY = y * cosine - z * sine;
            final var nextZ = y * sine + z * cosine;
            y = nextY;
            z = nextZ;
        } else if ("y".equals(rotation.axis)) {
            final var nextX = x * cosine + z * sine;
            final var nextZ = -x * sine + z * cosine;
            x = nextX;
            z = nextZ;
        } else if ("z".equals(rotation.axis)) {
            final var nextX = x * cosine - y * sine;
            final var nextY = x * sine + y * cosine;
            x = nextX;
            y = nextY;
        }

        return new Vec3(x + rotation.origin[0], y + rotation.origin[1], z + rotation.origin[2]);
    }

    // Converts exported model pixels into body-part space, where Y points down from the top of the body.
    private static Vec3 toBodySpace(Vec3 point) {
        // Example: exported (8,12,5) maps to (0,0,0), and (12,4,5) maps to (0.25,0.5,0).
        return new Vec3(
                (point.f_82479_ - CENTER_X) * MODEL_SCALE / 16.0D,
                (BODY_TOP_Y - point.f_82480_) * MODEL_SCALE / 16.0D,
                (point.f_82481_ - CENTER_Z) * MODEL_SCALE / 16.0D
        );
    }

    private static float uv(JsonElement value) {
        // Example: an exported value of 8 becomes 0.5.
        return (float) (value.getAsDouble() / EXPORTED_UV_SIZE);
    }

    private static double[] vector(JsonArray values) {
        return new double[]{values.get(0).getAsDouble(), values.get(1).getAsDouble(), values.get(2).getAsDouble()};
    }

    private record Rotation(double angle, String axis, double[] origin) {
        /**
         * Its origin array is shared by every cube without a rotation; nothing here writes to it.
         */
        private static final Rotation NONE = new Rotation(0.0D, "y", new double[]{0.0D, 0.0D, 0.0D});
    }

    private record ModelFace(Vec3[] corners, float[][] uv) {
        private void render(
                VertexConsumer vertices,
                Matrix4f pose,
                Matrix3f normalMatrix,
                int packedLight,
                int packedOverlay,
                float red,
                float green,
                float blue,
                float alpha
        ) {
            // The normal comes from the edges out of the first corner, scaled to unit length and
            // reused for all four vertices, so it depends on the winding set in cubeCorners.
            final var edgeA = corners[1].m_82546_(corners[0]);
            final var edgeB = corners[2].m_82546_(corners[0]);
            final var normal = edgeA.m_82537_(edgeB).m_82541_();

            for (var index = 0; index < 4; index++) {
                final var corner = corners[index];
                vertices.m_252986_(pose, (float) corner.f_82479_, (float) corner.f_82480_, (float) corner.f_82481_)
                        .m_85950_(red, green, blue, alpha)
                        .m_7421_(uv[index][0], uv[index][1])
                        .m_86008_(packedOverlay)
                        .m_85969_(packedLight)
                        .m_252939_(normalMatrix, (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                        .m_5752_();
            }
        }
    }
}
