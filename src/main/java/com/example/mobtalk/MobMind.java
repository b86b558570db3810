package com.example.mobtalk;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Live, per-mob state. */
public class MobMind {

    public final UUID id;
    public final Personality personality;
    /** Natural resting temperature, set from personality and mob category at creation. */
    public final double baseline;
    /** -100 to 100, where the mob sits now. */
    public double disposition;
    public double paranoia;
    public boolean confined;
    public boolean commander;

    /** Server tick of the last drift calculation. */
    public long lastTick = -1L;
    public long lastConfCheck = -1000L;
    /** While in the future, the mob holds still and faces the player. */
    public long pausedUntil;
    /** When a chat bubble is over the head; gone once this passes. */
    public long bubbleUntil;
    /** Identifier of the dimension this mind was last seen in. */
    public Identifier dim;

    /** Where it is being taken, if asked. */
    public BlockPos goal;
    public String goalLabel = "";
    /** Last few things said. */
    public final Deque<String> recent = new ArrayDeque<>();

    /** Loyalty grown from generosity; it warms the resting disposition a little. */
    public double friendship;
    /** A mob's turn to give: the items it offers, and how many picks are left. */
    public List<ItemStack> lootOffers = List.of();
    public int lootPicks;
    public long lootExpire;

    public BlockPos wp;
    public long wpIssued;
    public long lastWarn;
    public boolean goalExactY;
    public boolean manual;
    /** The control flags MobTalkMod last set, so the per-level loop only acts on change. */
    public boolean aiLocked;
    public boolean lookLocked;
    /** While in the future, talk pings don't start a pause. */
    public long noPauseUntil;
    public int stepMode;
    public int stepsDone;
    public int stepsTotal;
    public int digDir;
    public int stuck;
    public BlockPos stepTarget;
    public long stepDeadline;
    public double lastDist = -1;
    public String resolveError;
    public UUID boatId;
    public long boatCooldown;
    public int startX;
    public int startZ;
    public final ArrayList<int[]> trail = new ArrayList<>();

    public MobMind(UUID id, Personality p, double baseline) {
        this.id = id;
        this.personality = p;
        this.baseline = baseline;
        // A new mind starts at rest, with disposition equal to baseline.
        this.disposition = baseline;
    }

    /**
     * Pulls the disposition toward its resting state for the game time elapsed since the
     * last drift. Warmth above it fades by one point per 400 ticks; coldness below it recovers
     * by one point per 1200 ticks. The resting state includes friendship, so loyal mobs stay warm.
     */
    public void drift(long now) {
        // The first call only stamps the time, with no drift. lastTick -1 marks a mind that has
        // never drifted, and the periodic cleanup keeps such minds.
        if (lastTick < 0) {
            lastTick = now;
            return;
        }
        // If now is earlier than lastTick, dt is clamped to zero, so nothing moves backwards.
        long dt = Math.max(0L, now - lastTick);
        lastTick = now;
        // Friendship shifts the resting point: friendship 100 gives baseline + 25.
        double target = baseline + friendship * 0.25;
        if (disposition > target) {
            // Example: disposition 50, target 10, dt 6000 gives 35. Disposition -20, target 10, dt
            // 6000 gives -15. Neither step can overshoot the target.
            disposition = Math.max(target, disposition - dt / 400.0);
        } else {
            disposition = Math.min(target, disposition + dt / 1200.0);
        }
    }

    public boolean paused(long now) {
        // The comparison is strict, so the mob is free again on the tick equal to pausedUntil. A
        // value of 0 never pauses.
        return now < pausedUntil;
    }
}
