// Stand-in for the game (Minecraft).
package net.minecraft.core.particles;

/** Something that can be spawned as a particle. */
public interface ParticleOptions {
}
