// Stand-in for the game (Minecraft).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

/** Input kinds and keys (GLFW codes); keys are interned per type and code. */
public final class InputConstants {
    private static final Map<String, Key> KEYS = new HashMap<>();

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, MOUSE;

        public Key getOrCreate(int value) {
            return KEYS.computeIfAbsent(name() + ":" + value, k -> new Key(this, value));
        }
    }

    /** One key or mouse button. */
    public record Key(Type type, int value) {
        /** Readable name: the letter or digit for GLFW printable keys, "Left Button" for mouse 0 and so on. */
        public String getName() {
            // The game's getName gives a translation key such as key.keyboard.a; this stub gives
            // display text.
            if (type == Type.MOUSE) {
                return switch (value) {
                    case 0 -> "Left Button";
                    case 1 -> "Right Button";
                    case 2 -> "Middle Button";
                    default -> "Button " + (value + 1);
                };
            }
            if ((value >= 'A' && value <= 'Z') || (value >= '0' && value <= '9')) {
                return String.valueOf((char) value);
            }
            return switch (value) {
                case -1 -> "Not Bound";
                case 32 -> "Space";
                case 256 -> "Escape";
                case 257 -> "Enter";
                case 258 -> "Tab";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                case 342 -> "Left Alt";
                default -> "Key " + value;
            };
        }
    }
}
