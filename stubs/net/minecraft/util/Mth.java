// Stand-in for the game (Minecraft).
package net.minecraft.util;

/** Small math helpers. */
public final class Mth {
    private Mth() {
    }

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    public static int floor(double value) { return (int) Math.floor(value); }
    public static int ceil(float value) { return (int) Math.ceil(value); }

    /**
     * Exact Math.sin and Math.cos here; the game reads both from a lookup table, so values differ
     * slightly.
     */
    public static float sin(double value) { return (float) Math.sin(value); }
    public static float cos(double value) { return (float) Math.cos(value); }
    public static float sqrt(float value) { return (float) Math.sqrt(value); }

    /** Wraps an angle in degrees to [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** Interpolates between two angles in degrees along the shorter way. */
    public static float rotLerp(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }
}
