// Stand-in for the game (Minecraft).
package net.minecraft.core.particles;

/** A particle with no options. */
public record SimpleParticleType(String name) implements ParticleOptions {
}
