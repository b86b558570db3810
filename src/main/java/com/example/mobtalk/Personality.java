/*
 * Gives each mob one of six fixed temperaments. Each carries a display label, a color, a starting
 * mood offset and multipliers for persuasion, kind words, insults and bribes. Static helpers turn
 * mood and friendship numbers into text labels.
 */
package com.example.mobtalk;

import java.util.UUID;

/**
 * Per-mob personality. Sets the display color, the base mood, how persuadable
 * the mob is, and multipliers for kind words, insults and bribes.
 */
public enum Personality {
    AGGRESSIVE("Aggressive", 0xFFFF5555, -20.0, 0.70, 0.60, 1.40, 1.0),
    COWARDLY("Cowardly",  0xFFAAAAFF,   5.0, 1.10, 1.20, 1.00, 1.0),
    GREEDY("Greedy",      0xFFFFD34D,   0.0, 0.95, 0.50, 1.00, 2.0),
    FRIENDLY("Friendly",  0xFF66FF88,  30.0, 1.30, 1.30, 0.80, 1.0),
    STOIC("Stoic",        0xFFCCCCCC,   0.0, 0.90, 0.50, 0.50, 1.0),
    /**
     * Declaration order is the ordinal that byOrdinal and forUuid index into, so reordering
     * changes every mob's personality.
     */
    PARANOID("Paranoid",  0xFFFF99FF, -10.0, 0.75, 0.50, 1.50, 1.2);

    public final String label;
    public final int color;
    public final double baseline, persuade, niceMul, meanMul, bribeMul;

    Personality(String label, int color, double baseline, double persuade,
                double niceMul, double meanMul, double bribeMul) {
        this.label = label;
        this.color = color;
        this.baseline = baseline;
        this.persuade = persuade;
        this.niceMul = niceMul;
        this.meanMul = meanMul;
        this.bribeMul = bribeMul;
    }

    /**
     * floorMod wraps any int into range: -1 gives PARANOID and 7 gives COWARDLY.
     */
    public static Personality byOrdinal(int i) {
        Personality[] v = values();
        return v[Math.floorMod(i, v.length)];
    }

    /** Deterministic personality from a UUID. */
    public static Personality forUuid(UUID u) {
        // XOR mixes both UUID halves, and floorMod keeps a negative long within 0..5, so the same
        // UUID always gets the same personality.
        return values()[Math.floorMod(u.getLeastSignificantBits() ^ u.getMostSignificantBits(), values().length)];
    }

    public static String moodLabel(int mood) {
        if (mood <= -70) return "Furious";
        if (mood <= -30) return "Hostile";
        // Each negative band includes its upper bound: -5 is Annoyed, -4 is Neutral, 14 is Neutral
        // and 15 is Warm.
        if (mood <= -5)  return "Annoyed";
        if (mood < 15)   return "Neutral";
        if (mood < 50)   return "Warm";
        if (mood < 80)   return "Friendly";
        return "Grateful";
    }

    public static String friendLabel(int f) {
        if (f >= 85) return "Best friend";
        if (f >= 60) return "Close friend";
        if (f >= 30) return "Friend";
        if (f >= 10) return "Acquaintance";
        return "Stranger";
    }
}
