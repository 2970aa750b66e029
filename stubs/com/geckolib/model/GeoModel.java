// Stand-in for GeckoLib.
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.cache.model.BakedGeoModel;
import com.geckolib.cache.model.GeoBone;
import com.geckolib.cache.model.GeoLocator;
import com.geckolib.renderer.base.GeoRenderState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * Names the model, texture and animation files of an animatable. Geo files are read from
 * {@code assets/<ns>/geckolib/models/<path>.geo.json} and animation lengths from
 * {@code assets/<ns>/geckolib/animations/<path>.animation.json} on the classpath.
 */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<Identifier, BakedGeoModel> MODELS = new ConcurrentHashMap<>();
    private static final Map<Identifier, Map<String, Double>> ANIMATION_TICKS = new ConcurrentHashMap<>();

    public abstract Identifier getModelResource(GeoRenderState renderState);

    public abstract Identifier getTextureResource(GeoRenderState renderState);

    public abstract Identifier getAnimationResource(T animatable);

    /** Lets the model put extra data into the render state before the controllers run. */
    public void addAdditionalStateData(T animatable, Object relatedObject, GeoRenderState renderState) {
    }

    /**
     * Unlike GeckoLib, which bakes its models through the game's resource reload and replaces them
     * on each reload, this stub reads the geo file straight from the classpath on first request
     * and keeps the result for the rest of the run.
     */
    public BakedGeoModel getBakedModel(Identifier modelId) {
        return MODELS.computeIfAbsent(modelId, id -> bake(readJson("assets/" + id.getNamespace() + "/geckolib/models/" + id.getPath() + ".geo.json")));
    }

    /** The length in ticks of the named animation, 0 when the file or the animation has none. */
    public double getAnimationLengthTicks(T animatable, String animationName) {
        Map<String, Double> lengths = ANIMATION_TICKS.computeIfAbsent(getAnimationResource(animatable), id -> {
            Map<String, Double> ticks = new HashMap<>();
            String path = "assets/" + id.getNamespace() + "/geckolib/animations/" + id.getPath() + ".animation.json";
            if (GeoModel.class.getClassLoader().getResource(path) != null) {
                readJson(path).getAsJsonObject("animations").entrySet().forEach(entry -> {
                    JsonElement length = entry.getValue().getAsJsonObject().get("animation_length");
                    ticks.put(entry.getKey(), length == null ? 0.0D : length.getAsDouble() * 20.0D);
                });
            }
            return ticks;
        });
        return lengths.getOrDefault(animationName, 0.0D);
    }

    private static JsonObject readJson(String path) {
        InputStream stream = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            throw new IllegalStateException("Missing GeckoLib resource " + path);
        }
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Only each bone's name, parent and pivot and the bones' locators are kept; GeckoLib's baked
     * bones also carry cubes, rotation and child bones, none of which are read here.
     */
    private static BakedGeoModel bake(JsonObject file) {
        JsonArray bones = file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones");
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonElement bone : bones) {
            byName.put(bone.getAsJsonObject().get("name").getAsString(), bone.getAsJsonObject());
        }
        Map<String, GeoBone> baked = new LinkedHashMap<>();
        byName.keySet().forEach(name -> bakeBone(name, byName, baked));
        Map<String, GeoLocator> locators = new LinkedHashMap<>();
        byName.forEach((name, json) -> {
            if (json.has("locators")) {
                json.getAsJsonObject("locators").entrySet().forEach(entry -> {
                    JsonElement value = entry.getValue();
                    float[] offset = vec(value.isJsonObject() ? value.getAsJsonObject().get("offset") : value);
                    locators.put(entry.getKey(), new GeoLocator(entry.getKey(), baked.get(name), offset[0], offset[1], offset[2]));
                });
            }
        });
        return new BakedGeoModel(List.copyOf(baked.values()), locators);
    }

    private static GeoBone bakeBone(String name, Map<String, JsonObject> byName, Map<String, GeoBone> baked) {
        GeoBone done = baked.get(name);
        if (done != null) {
            return done;
        }
        JsonObject json = byName.get(name);
        GeoBone parent = json.has("parent") ? bakeBone(json.get("parent").getAsString(), byName, baked) : null;
        float[] pivot = vec(json.get("pivot"));
        GeoBone bone = new GeoBone(name, parent, pivot[0], pivot[1], pivot[2]);
        baked.put(name, bone);
        return bone;
    }

    private static float[] vec(JsonElement element) {
        if (element == null) {
            return new float[3];
        }
        JsonArray array = element.getAsJsonArray();
        return new float[] {array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
    }
}
