// Stand-in for the game (Minecraft).
package net.minecraft.util;

import java.util.Random;

/** Source of random numbers, backed by java.util.Random. */
public interface RandomSource {
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    boolean nextBoolean();
    void setSeed(long seed);

    static RandomSource create() { return new JavaRandom(new Random()); }
    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    /** Implementation over java.util.Random. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) { this.random = random; }

        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
    }
}
