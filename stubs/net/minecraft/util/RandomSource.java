// Stand-in for Minecraft's RandomSource (host).
package net.minecraft.util;

import java.util.Random;

/**
 * A final class here; the game's RandomSource is an interface.
 */
public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) { random = new Random(seed); }

    public static RandomSource create(long seed) { return new RandomSource(seed); }

    public float nextFloat() { return random.nextFloat(); }

    public int nextInt(int bound) { return random.nextInt(bound); }
}
