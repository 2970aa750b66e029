// Stand-in for the game (Minecraft).
package net.minecraft.core.particles;

/** The particle types the mod uses. */
public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");

    private ParticleTypes() {
    }
}
