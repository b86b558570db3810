// Stand-in for Minecraft's Mth (net.minecraft.util): small math helpers.
package net.minecraft.util;

import java.util.UUID;

public final class Mth {
    private Mth() {}

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /** A version-4 UUID drawn from the given random (seeded randoms give repeatable ids). */
    public static UUID createInsecureUUID(RandomSource random) {
        long most = random.nextLong() & ~0xF000L | 0x4000L;
        long least = random.nextLong() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L;
        return new UUID(most, least);
    }
}
