package com.example.mobtalk;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * One question — "is this mob stood down?" — answered the same way everywhere,
 * with a fresh peek of {@link MindManager} each call.
 */
public final class Calm {

    /** Friendship at or above which a mob counts as befriended. */
    public static final double FRIEND = 30.0;

    public static boolean isCalm(Mob mob) {
        if (mob.level().isClientSide()) return false;
        // A mob carrying a player is calm whatever its friendship.
        if (mob.getFirstPassenger() instanceof Player) return true;
        MobMind m = MindManager.peek(mob.getUUID());
        if (m == null) return false;
        if (m.friendship >= FRIEND) return true;
        // A paused mob is stood down as well.
        return mob.level() instanceof ServerLevel level && m.paused(level.getGameTime());
    }
}
