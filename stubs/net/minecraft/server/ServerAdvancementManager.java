// Stand-in for the game (Minecraft).
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

/** Reads advancements from data/<ns>/advancement/<path>.json on the classpath, once each. */
public final class ServerAdvancementManager {
    private final Map<Identifier, Optional<AdvancementHolder>> loaded = new HashMap<>();

    /** The advancement with this id, or null when no such file exists. */
    public AdvancementHolder get(Identifier id) {
        // Read on first lookup, not at data pack reload as in the game.
        return loaded.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    private static Optional<AdvancementHolder> load(Identifier id) {
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject criteria = root.has("criteria") ? root.getAsJsonObject("criteria") : new JsonObject();
            // Only criterion names survive; the game also keeps parent, display, rewards and
            // requirements.
            return Optional.of(new AdvancementHolder(id, new LinkedHashSet<>(criteria.keySet())));
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read " + path, exception);
        }
    }
}
