// Stand-in for the game (Minecraft).
package net.minecraft.core.particles;

/** Coloured dust particle (RGB colour, scale). */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
