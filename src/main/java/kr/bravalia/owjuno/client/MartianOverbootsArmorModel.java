/*
 * Builds a two-boot armor model from a JSON model resource and poses it each frame to follow a
 * wearer's legs. At load, cubes in the groups named Left_Boot and Right_Boot are turned into two
 * leg-space parts under a cubeless root. During rendering, setupAnim poses the model last passed
 * to follow and copies its leg transforms onto the boots, so follow must come first. A missing or
 * unreadable resource is logged and replaced by empty parts, which draw nothing.
 */
package kr.bravalia.owjuno.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kr.bravalia.owjuno.OWJuno;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class MartianOverbootsArmorModel extends Model<HumanoidRenderState> {
    /**
     * Resource path of the source model, read through the client resource manager when load runs.
     */
    private static final Identifier MODEL_RESOURCE = Identifier.fromNamespaceAndPath("owjuno", "models/armor/martian_overboots.bbmodel");
    /**
     * Factor that shrinks model-space pixels before they are placed in leg space.
     */
    private static final double MODEL_SCALE = 0.55;
    /**
     * Model-space X centre of the left boot, subtracted so that this column lands on the leg
     * pivot's X of 0.
     */
    private static final double LEFT_CENTER_X = 2.0;
    /**
     * Model-space X centre of the right boot, used the same way as the left centre.
     */
    private static final double RIGHT_CENTER_X = 14.0;
    /**
     * Model-space Z centre shared by both boots, which maps to Z 0 in leg space.
     */
    private static final double CENTER_Z = 11.0;
    /**
     * Model-space height of the sole, which maps to LEG_BOTTOM_Y in leg space.
     */
    private static final double SOLE_Y = 2.0;
    /**
     * Leg-space Y where the sole lands. Leg space points Y downward, so higher model points get
     * smaller Y.
     */
    private static final double LEG_BOTTOM_Y = 12.0;
    /**
     * Texture width and height in pixels. UVs are divided by it, so a UV of 32 becomes 0.5.
     */
    private static final float TEXTURE_SIZE = 64.0F;
    /**
     * Wearer model set by follow. It stays null until the first call, and later calls replace it.
     */
    private HumanoidModel<?> original;
    private final ModelPart leftBoot;
    private final ModelPart rightBoot;

    /**
     * Uses cutout rendering, so fully transparent texels are discarded rather than blended.
     */
    private MartianOverbootsArmorModel(BuiltModel builtModel) {
        super(builtModel.root(), RenderTypes::entityCutout);
        this.leftBoot = builtModel.leftBoot();
        this.rightBoot = builtModel.rightBoot();
    }

    public static MartianOverbootsArmorModel load() {
        return new MartianOverbootsArmorModel(loadModel());
    }

    /**
     * Only stores the reference. It must be called before setupAnim each time the wearer model
     * changes.
     */
    public void follow(HumanoidModel<?> original) {
        this.original = original;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setupAnim(HumanoidRenderState renderState) {
        // Before follow has been called there is no pose to copy, so the boots keep their last
        // transforms.
        if (this.original == null) {
            return;
        }
        // The original model is posed first so its legs hold this frame's transforms before they
        // are copied; it is the wearer's model, so it takes the wearer's render state.
        ((HumanoidModel<HumanoidRenderState>) this.original).setupAnim(renderState);
        copyTransform(this.original.leftLeg, this.leftBoot);
        copyTransform(this.original.rightLeg, this.rightBoot);
    }

    /**
     * Copies pivot, rotation, scale and visibility. The cubes are already in leg pixels, so this
     * makes each boot move and hide exactly with its leg.
     */
    private static void copyTransform(ModelPart source, ModelPart target) {
        target.x = source.x;
        target.y = source.y;
        target.z = source.z;
        target.xRot = source.xRot;
        target.yRot = source.yRot;
        target.zRot = source.zRot;
        target.xScale = source.xScale;
        target.yScale = source.yScale;
        target.zScale = source.zScale;
        target.visible = source.visible;
    }

    /**
     * Any IO error, JSON syntax error, missing key or wrong JSON type is caught here. The caller
     * always receives a usable model, even if it has no cubes.
     */
    private static BuiltModel loadModel() {
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(MODEL_RESOURCE);
        if (resource.isEmpty()) {
            OWJuno.LOGGER.error("Missing Martian Overboots model resource: {}", MODEL_RESOURCE);
            return emptyModel();
        }
        try (Reader reader = resource.get().openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            return buildModel(root);
        } catch (IOException | RuntimeException exception) {
            OWJuno.LOGGER.error("Failed to load Martian Overboots model", exception);
            return emptyModel();
        }
    }

    /**
     * Indexes cubes and group names by uuid, then walks the outliner tree to assign cubes to
     * boots. Duplicate uuids keep the last entry read.
     */
    private static BuiltModel buildModel(JsonObject root) {
        Map<String, JsonObject> elements = new HashMap<>();
        for (JsonElement element : root.getAsJsonArray("elements")) {
            JsonObject cube = element.getAsJsonObject();
            elements.put(cube.get("uuid").getAsString(), cube);
        }
        Map<String, String> groupNames = new HashMap<>();
        for (JsonElement element : root.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            groupNames.put(group.get("uuid").getAsString(), group.get("name").getAsString());
        }
        List<ModelPart.Cube> leftCubes = new ArrayList<>();
        List<ModelPart.Cube> rightCubes = new ArrayList<>();
        collectGroups(root.getAsJsonArray("outliner"), groupNames, elements, leftCubes, rightCubes);
        ModelPart leftBoot = new ModelPart(leftCubes, Map.of());
        ModelPart rightBoot = new ModelPart(rightCubes, Map.of());
        // The root only carries the two boots as named children, matching the shape of emptyModel.
        ModelPart modelRoot = new ModelPart(List.of(), Map.of("left_boot", leftBoot, "right_boot", rightBoot));
        return new BuiltModel(modelRoot, leftBoot, rightBoot);
    }

    /**
     * Searches the outliner recursively. A group named for a boot is converted in place, any other
     * group is descended into, and bare non-object entries at this level are skipped.
     */
    private static void collectGroups(JsonArray nodes, Map<String, String> groupNames, Map<String, JsonObject> elements,
            List<ModelPart.Cube> leftCubes, List<ModelPart.Cube> rightCubes) {
        for (JsonElement element : nodes) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject node = element.getAsJsonObject();
            String groupId = node.get("uuid").getAsString();
            String groupName = groupNames.get(groupId);
            JsonArray children = node.getAsJsonArray("children");
            if ("Left_Boot".equals(groupName)) {
                collectBoot(children, elements, LEFT_CENTER_X, leftCubes);
            } else if ("Right_Boot".equals(groupName)) {
                collectBoot(children, elements, RIGHT_CENTER_X, rightCubes);
            } else {
                collectGroups(children, groupNames, elements, leftCubes, rightCubes);
            }
        }
    }

    /**
     * Only direct cube references, which are uuid strings, are used. Nested groups inside a boot
     * are JSON objects and are skipped, and uuids with no matching cube are ignored.
     */
    private static void collectBoot(JsonArray children, Map<String, JsonObject> elements,
            double centerX, List<ModelPart.Cube> output) {
        for (JsonElement child : children) {
            if (!child.isJsonPrimitive()) {
                continue;
            }
            JsonObject cube = elements.get(child.getAsString());
            if (cube != null) {
                output.add(createCube(cube, centerX));
            }
        }
    }

    /**
     * Starts from a 1x1x1 placeholder cube with all six directions so that polygons has a slot for
     * each face. Those slots are then overwritten, in the order faces appear in the JSON, with
     * polygons built from the real geometry.
     */
    private static ModelPart.Cube createCube(JsonObject cube, double centerX) {
        double[] from = vector(cube.getAsJsonArray("from"));
        double[] to = vector(cube.getAsJsonArray("to"));
        // A missing origin or rotation means no rotation, because rotating about any point by zero
        // degrees leaves points unchanged.
        double[] origin = cube.has("origin") ? vector(cube.getAsJsonArray("origin")) : new double[] { 0.0, 0.0, 0.0 };
        double[] rotation = cube.has("rotation") ? vector(cube.getAsJsonArray("rotation")) : new double[] { 0.0, 0.0, 0.0 };
        JsonObject faces = cube.getAsJsonObject("faces");
        ModelPart.Cube result = new ModelPart.Cube(0, 0, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                false, TEXTURE_SIZE, TEXTURE_SIZE, EnumSet.allOf(Direction.class));
        Map<String, Vec3[]> corners = cubeCorners(from, to);
        int faceIndex = 0;
        for (Map.Entry<String, JsonElement> entry : faces.entrySet()) {
            Vec3[] rawCorners = corners.get(entry.getKey());
            // Unrecognised face names and any faces beyond the available slots are dropped without
            // failing the load.
            if (rawCorners == null || faceIndex >= result.polygons.length) {
                continue;
            }
            Vec3[] transformed = new Vec3[4];
            // Each corner is rotated while still in model space, because origin is in model space.
            // Only then is it moved into leg space.
            for (int index = 0; index < 4; index++) {
                transformed[index] = toLegPixels(rotate(rawCorners[index], origin, rotation), centerX);
            }
            // UV is [u1, v1, u2, v2] in texture pixels. For example, [16, 0, 20, 4] becomes 0.25,
            // 0, 0.3125, 0.0625.
            JsonArray uv = entry.getValue().getAsJsonObject().getAsJsonArray("uv");
            float u1 = uv.get(0).getAsFloat() / TEXTURE_SIZE;
            float v1 = uv.get(1).getAsFloat() / TEXTURE_SIZE;
            float u2 = uv.get(2).getAsFloat() / TEXTURE_SIZE;
            float v2 = uv.get(3).getAsFloat() / TEXTURE_SIZE;
            // Corner 0 gets (u1, v1) and the rest go around the face to (u1, v2), matching the
            // winding from cubeCorners.
            ModelPart.Vertex[] vertices = new ModelPart.Vertex[] {
                    vertex(transformed[0], u1, v1),
                    vertex(transformed[1], u2, v1),
                    vertex(transformed[2], u2, v2),
                    vertex(transformed[3], u1, v2)
            };
            // The normal is the cross product of two edges from corner 0. Because Y was flipped,
            // the winding set in cubeCorners is what makes it face outward.
            Vec3 edgeA = transformed[1].subtract(transformed[0]);
            Vec3 edgeB = transformed[2].subtract(transformed[0]);
            Vec3 normal = edgeA.cross(edgeB).normalize();
            result.polygons[faceIndex++] = new ModelPart.Polygon(vertices, new Vector3f((float) normal.x,
                    (float) normal.y, (float) normal.z));
        }
        return result;
    }

    /**
     * Narrows double positions to the floats that ModelPart vertices store.
     */
    private static ModelPart.Vertex vertex(Vec3 position, float u, float v) {
        return new ModelPart.Vertex((float) position.x, (float) position.y, (float) position.z, u, v);
    }

    /**
     * Each face lists its corners in a fixed winding, and the order matters because UV corners and
     * the normal both depend on it: each face starts at the texture's top-left corner as seen from
     * outside, so the normal turns outward once Y is flipped.
     */
    private static Map<String, Vec3[]> cubeCorners(double[] from, double[] to) {
        double x1 = from[0], y1 = from[1], z1 = from[2];
        double x2 = to[0], y2 = to[1], z2 = to[2];
        Map<String, Vec3[]> faces = new HashMap<>();
        faces.put("north", new Vec3[] {
                new Vec3(x2, y2, z1), new Vec3(x1, y2, z1), new Vec3(x1, y1, z1), new Vec3(x2, y1, z1)
        });
        faces.put("south", new Vec3[] {
                new Vec3(x1, y2, z2), new Vec3(x2, y2, z2), new Vec3(x2, y1, z2), new Vec3(x1, y1, z2)
        });
        faces.put("west", new Vec3[] {
                new Vec3(x1, y2, z1), new Vec3(x1, y2, z2), new Vec3(x1, y1, z2), new Vec3(x1, y1, z1)
        });
        faces.put("east", new Vec3[] {
                new Vec3(x2, y2, z2), new Vec3(x2, y2, z1), new Vec3(x2, y1, z1), new Vec3(x2, y1, z2)
        });
        faces.put("up", new Vec3[] {
                new Vec3(x1, y2, z1), new Vec3(x2, y2, z1), new Vec3(x2, y2, z2), new Vec3(x1, y2, z2)
        });
        faces.put("down", new Vec3[] {
                new Vec3(x1, y1, z2), new Vec3(x2, y1, z2), new Vec3(x2, y1, z1), new Vec3(x1, y1, z1)
        });
        return faces;
    }

    // Rotates around the origin in X, then Y, then Z order (degrees).
    private static Vec3 rotate(Vec3 point, double[] origin, double[] rotation) {
        double x = point.x - origin[0];
        double y = point.y - origin[1];
        double z = point.z - origin[2];
        double radians = Math.toRadians(rotation[0]);
        double nextY = y * Math.cos(radians) - z * Math.sin(radians);
        double nextZ = y * Math.sin(radians) + z * Math.cos(radians);
        y = nextY;
        z = nextZ;
        radians = Math.toRadians(rotation[1]);
        double nextX = x * Math.cos(radians) + z * Math.sin(radians);
        nextZ = -x * Math.sin(radians) + z * Math.cos(radians);
        x = nextX;
        z = nextZ;
        radians = Math.toRadians(rotation[2]);
        nextX = x * Math.cos(radians) - y * Math.sin(radians);
        nextY = x * Math.sin(radians) + y * Math.cos(radians);
        return new Vec3(nextX + origin[0], nextY + origin[1], z + origin[2]);
    }

    // Maps model-space pixels into the leg part's space (Y flipped, scaled down).
    private static Vec3 toLegPixels(Vec3 point, double centerX) {
        // Example for the left boot: the model point (2, 2, 11) maps to (0, 12, 0), and (2, 12,
        // 11) maps to (0, 12 − 10 × 0.55, 0), which is (0, 6.5, 0).
        return new Vec3(
                (point.x - centerX) * MODEL_SCALE,
                LEG_BOTTOM_Y - (point.y - SOLE_Y) * MODEL_SCALE,
                (point.z - CENTER_Z) * MODEL_SCALE
        );
    }

    /**
     * Reads only the first three entries. A shorter array throws, and loadModel catches that and
     * falls back to the empty model.
     */
    private static double[] vector(JsonArray values) {
        return new double[] { values.get(0).getAsDouble(), values.get(1).getAsDouble(), values.get(2).getAsDouble() };
    }

    /**
     * Has the same part tree as a built model, so setupAnim and copyTransform work unchanged.
     * Nothing is rendered.
     */
    private static BuiltModel emptyModel() {
        ModelPart leftBoot = new ModelPart(List.of(), Map.of());
        ModelPart rightBoot = new ModelPart(List.of(), Map.of());
        return new BuiltModel(new ModelPart(List.of(), Map.of("left_boot", leftBoot, "right_boot", rightBoot)), leftBoot, rightBoot);
    }

    /**
     * Keeps the boot parts alongside the root so they can be posed without looking them up by
     * name.
     */
    private record BuiltModel(ModelPart root, ModelPart leftBoot, ModelPart rightBoot) {
    }
}
