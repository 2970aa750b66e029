// Stand-in for the game (Minecraft).
package net.minecraft.world.entity.ai.attributes;

/** A numeric entity attribute with a default and a range. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() { return defaultValue; }
    /**
     * Clamps like the game's RangedAttribute, whereas the game's plain Attribute returns values
     * unchanged.
     */
    public double sanitizeValue(double value) { return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value)); }

    @Override
    public String toString() { return descriptionId; }
}
