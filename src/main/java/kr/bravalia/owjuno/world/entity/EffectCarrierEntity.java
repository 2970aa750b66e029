/*
 * Defines an invisible, physics-free entity that keeps no state of its own and ignores every hit.
 * It has no tracked data and saves nothing. The server cannot build a spawn packet for it, so it
 * is meant to exist only in a client-side level.
 */
package kr.bravalia.owjuno.world.entity;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Invisible, client-only carrier entity for effects; it cannot be spawned over the network or damaged. */
public final class EffectCarrierEntity extends Entity {
    public EffectCarrierEntity(EntityType<?> type, Level level) {
        super(type, level);
        // With noPhysics set, movement skips collision with blocks, so the carrier can sit
        // anywhere an effect needs it.
        this.noPhysics = true;
        this.setInvisible(true);
    }

    /**
     * The three empty overrides mean no values are synced and nothing is written to or read from
     * saves.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        // This throws whenever the server starts tracking the entity for players, so adding it to
        // a server level fails.
        throw new IllegalStateException("Effect carriers are client-only");
    }

    /**
     * Returning false reports that the damage was not applied.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
}
