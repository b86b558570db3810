/*
 * Keeps one shared concurrent map from mob UUID to its mind. get builds a mind on first use,
 * MindStore.load adds restored minds through put, the tick loop reads and prunes the map through
 * all, and server stop empties it with clear.
 */
package com.example.mobtalk;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;

/**
 * All mob minds, keyed by mob UUID.
 */
public final class MindManager {

    private static final Map<UUID, MobMind> MINDS = new ConcurrentHashMap<>();

    /** The mind for a mob, created if needed, from its category and fixed personality. */
    public static MobMind get(Mob mob) {
        // computeIfAbsent builds a mind only when none is held, so a mind restored by MindStore
        // keeps its stored values.
        return MINDS.computeIfAbsent(mob.getUUID(), id -> {
            Personality p = Personality.forUuid(id);
            MobCategory cat = mob.getType().getCategory();
            double base = p.baseline;
            // Category shifts the personality baseline before clamping, e.g. a creature with
            // baseline 85 gets 95, clamped to 90.
            if (cat == MobCategory.MONSTER) base -= 10;
            else if (cat == MobCategory.CREATURE || cat == MobCategory.AMBIENT) base += 10;
            return new MobMind(id, p, Mth.clamp(base, -90, 90));
        });
    }

    public static MobMind peek(UUID id) {
        return MINDS.get(id);
    }

    public static void put(MobMind m) {
        MINDS.put(m.id, m);
    }

    public static Collection<MobMind> all() {
        return MINDS.values();
    }

    public static void clear() {
        MINDS.clear();
    }
}
