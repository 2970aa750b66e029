// Stand-in for the game (Minecraft).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

/** Factory of common damage sources. */
public class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
}
