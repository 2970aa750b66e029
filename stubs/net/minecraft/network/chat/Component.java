// Stand-in for the game (Minecraft).
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;

/** Literal or translatable text; getString() resolves keys through assets/<ns>/lang/en_us.json. */
public class Component {
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();
    private final String text;
    private final boolean translatable;
    private final Object[] args;

    private Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, false, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, true, args);
    }

    /** Styles only change how text is drawn, and nothing is drawn here. */
    public Component withStyle(ChatFormatting... formats) {
        return this;
    }

    /** The text as shown: the key's translation with its arguments filled in (the key itself when unknown). */
    public String getString() {
        if (!translatable) {
            return text;
        }
        String pattern = translation(text);
        if (pattern == null) {
            return text;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        try {
            return String.format(Locale.ROOT, pattern, shown);
        } catch (IllegalFormatException exception) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Keys look like "kind.namespace.name": the namespace's lang file is read first, then the game's own. */
    private static synchronized String translation(String key) {
        String[] parts = key.split("\\.");
        // A key that is only in another namespace's lang file stays untranslated here, unlike the
        // game, which merges all loaded lang files.
        for (String namespace : parts.length > 1 ? List.of(parts[1], "minecraft") : List.of("minecraft")) {
            String value = LANG.computeIfAbsent(namespace, Component::loadLang).get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static Map<String, String> loadLang(String namespace) {
        try (InputStream in = Component.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) {
                return Map.of();
            }
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
        } catch (java.io.IOException exception) {
            return Map.of();
        }
    }
}
