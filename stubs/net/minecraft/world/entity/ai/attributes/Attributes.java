// Stand-in for the game (Minecraft).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** The attributes living entities have. */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("attribute.name.max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("attribute.name.movement_speed", 0.1, 0.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attribute.name.attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ARMOR = register("attribute.name.armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("attribute.name.armor_toughness", 0.0, 0.0, 20.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("attribute.name.knockback_resistance", 0.0, 0.0, 1.0);

    private Attributes() {
    }

    /**
     * Makes direct holders rather than entries of the game's attribute registry, so none has a
     * registry key.
     */
    private static Holder<Attribute> register(String id, double defaultValue, double min, double max) {
        return Holder.direct(new Attribute(id, defaultValue, min, max));
    }
}
