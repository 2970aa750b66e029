// Stand-in for the game (Minecraft).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Factory of common damage sources. */
public class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
    public DamageSource generic() { return new DamageSource("generic", null, null); }
}
