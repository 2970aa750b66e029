// Stand-in for the game (Minecraft).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** A named, rebindable key: held state plus a queue of clicks drained by consumeClick(). */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        ALL.put(name, this);
    }

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public InputConstants.Key getKey() { return key; }

    public boolean isDown() { return down; }

    /** True once per queued click. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** The bound key's readable name, e.g. "R". */
    public Component getTranslatedKeyMessage() {
        // The game returns the key's translated display name; this stub gives a literal of its
        // name.
        return Component.literal(key.getName());
    }

    /** Host hook: the key goes down (one click queued) and stays held. */
    public void press() {
        down = true;
        clickCount++;
    }

    /** Host hook: the key comes up. */
    public void release() { down = false; }

    /** Host hook: one press and release within a tick (one click queued, not held afterwards). */
    public void click() { clickCount++; }

    /** Host hook: the mapping with that name, or null. */
    public static KeyMapping get(String name) { return ALL.get(name); }

    /** Host hook: releases every key and drops queued clicks. */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.down = false;
            mapping.clickCount = 0;
        }
    }

    @Override
    public String toString() { return name + "=" + key.getName(); }

    /** A group of mappings in the controls screen. */
    public record Category(Identifier id) {
        /**
         * Only movement and gameplay exist here; the game registers more categories, such as
         * inventory.
         */
        private static final List<Category> CATEGORIES = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.fromNamespaceAndPath("minecraft", "movement"));
        public static final Category GAMEPLAY = register(Identifier.fromNamespaceAndPath("minecraft", "gameplay"));

        public static Category register(Identifier id) {
            Category category = new Category(id);
            CATEGORIES.add(category);
            return category;
        }
    }
}
