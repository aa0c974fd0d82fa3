// Stand-in for the game's interface net.minecraft.util.RandomSource: a seeded random generator.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        return new JavaRandom(seed);
    }

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    // host-internal implementation over java.util.Random
    final class JavaRandom implements RandomSource {
        private final Random r;

        JavaRandom(long seed) {
            r = new Random(seed);
        }

        @Override public int nextInt() { return r.nextInt(); }
        @Override public int nextInt(int bound) { return r.nextInt(bound); }
        @Override public long nextLong() { return r.nextLong(); }
        @Override public boolean nextBoolean() { return r.nextBoolean(); }
        @Override public float nextFloat() { return r.nextFloat(); }
        @Override public double nextDouble() { return r.nextDouble(); }
        @Override public double nextGaussian() { return r.nextGaussian(); }
    }
}
