// Stand-in for the game (Minecraft).
package net.minecraft.util;

import java.util.Random;

/** Source of random numbers, backed by java.util.Random. */
public interface RandomSource {
    float nextFloat();
    double nextDouble();

    static RandomSource create() { return new JavaRandom(new Random()); }

    /** Implementation over java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) { this.random = random; }

        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
    }
}
