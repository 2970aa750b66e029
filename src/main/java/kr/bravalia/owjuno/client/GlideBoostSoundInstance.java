/*
 * A looping elytra-flight sound bound to one entity id. Each tick it follows the entity at half
 * its height and scales volume and pitch with horizontal speed. It stops itself when the level is
 * gone, when ClientGlideBoostController no longer reports the id as active, or when the entity is
 * missing or removed.
 */
package kr.bravalia.owjuno.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public final class GlideBoostSoundInstance extends AbstractTickableSoundInstance {
    private final int entityId;

    public GlideBoostSoundInstance(int entityId) {
        super(SoundEvents.ELYTRA_FLYING, SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.entityId = entityId;
        this.looping = true;
        // The volume and pitch set here are only starting values; the first tick replaces them
        // with speed-based ones.
        this.delay = 0;
        this.volume = 0.24F;
        this.pitch = 1.2F;
    }

    @Override
    public void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || !ClientGlideBoostController.isActive(entityId)) {
            stop();
            return;
        }

        Entity entity = minecraft.level.getEntity(entityId);
        if (entity == null || entity.isRemoved()) {
            stop();
            return;
        }

        x = entity.getX();
        y = entity.getY() + entity.getBbHeight() * 0.5D;
        z = entity.getZ();

        // Horizontal speed per tick drives both values. Example: speed 0.5 gives volume 0.32 and
        // pitch 1.225; volume reaches its 0.34 cap at speed 0.6 and pitch its 1.30 cap at 0.8.
        float speed = (float)entity.getDeltaMovement().horizontalDistance();
        volume = Mth.clamp(0.22F + speed * 0.20F, 0.22F, 0.34F);
        pitch = Mth.clamp(1.10F + speed * 0.25F, 1.10F, 1.30F);
    }

    /**
     * Public wrapper so callers outside the class can end the sound through the inherited stop().
     */
    public void stopImmediately() {
        stop();
    }
}
