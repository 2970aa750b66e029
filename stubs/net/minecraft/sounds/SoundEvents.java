// Stand-in for the game (Minecraft).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** The sounds the mod names; the armour equip sounds are holders, as the armour materials need. */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_HIT = of("amethyst_block_hit");
    public static final SoundEvent BEACON_ACTIVATE = of("beacon_activate");
    public static final SoundEvent BEACON_AMBIENT = of("beacon_ambient");
    public static final SoundEvent BEACON_DEACTIVATE = of("beacon_deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = of("beacon_power_select");
    public static final SoundEvent CROSSBOW_SHOOT = of("crossbow_shoot");
    public static final SoundEvent DISPENSER_FAIL = of("dispenser_fail");
    public static final SoundEvent ELYTRA_FLYING = of("elytra_flying");
    public static final SoundEvent ENDER_EYE_LAUNCH = of("ender_eye_launch");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("experience_orb_pickup");
    public static final SoundEvent FIREWORK_ROCKET_BLAST = of("firework_rocket_blast");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = of("firework_rocket_launch");
    public static final SoundEvent IRON_TRAPDOOR_CLOSE = of("iron_trapdoor_close");
    public static final SoundEvent NOTE_BLOCK_BIT = of("note_block_bit");
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("player_attack_crit");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = of("respawn_anchor_charge");
    public static final SoundEvent TRIDENT_RIPTIDE_1 = of("trident_riptide_1");
    public static final SoundEvent WARDEN_SONIC_BOOM = of("warden_sonic_boom");
    /**
     * A direct holder, not the registered reference the game uses.
     */
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(of("armor_equip_iron"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(of("armor_equip_leather"));

    private SoundEvents() {
    }

    private static SoundEvent of(String name) {
        // Ids are the field name with dots for underscores, such as minecraft:beacon.activate; the
        // game's ids often differ, such as block.beacon.activate.
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name.replace('_', '.')));
    }
}
