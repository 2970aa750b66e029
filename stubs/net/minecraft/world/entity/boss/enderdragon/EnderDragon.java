// Stand-in for the game (Minecraft).
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** The dragon boss (flies: no gravity). */
public class EnderDragon extends LivingEntity {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean hasGravity() { return false; }
}
