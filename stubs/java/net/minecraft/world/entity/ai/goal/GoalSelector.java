// Stand-in for Minecraft's GoalSelector (net.minecraft.world.entity.ai.goal): runs goals by priority; a goal
// takes the flags it needs from less important ones; goals using a disabled flag don't run and are stopped.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Wrapped> goals = new ArrayList<>();
    private final Map<Goal.Flag, Wrapped> locks = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }

    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }

    public void tick() {
        for (Wrapped w : goals)
            if (w.running && (disabled(w) || !w.goal.canContinueToUse())) w.stop();
        locks.values().removeIf(w -> !w.running);
        for (Wrapped w : goals) {
            if (w.running || disabled(w) || !free(w) || !w.goal.canUse()) continue;
            for (Goal.Flag f : w.goal.getFlags()) {
                Wrapped old = locks.get(f);
                if (old != null) old.stop();
            }
            locks.values().removeIf(o -> !o.running);
            for (Goal.Flag f : w.goal.getFlags()) locks.put(f, w);
            w.running = true;
            w.goal.start();
        }
        for (Wrapped w : goals) if (w.running) w.goal.tick();
    }

    private boolean disabled(Wrapped w) {
        for (Goal.Flag f : w.goal.getFlags()) if (disabledFlags.contains(f)) return true;
        return false;
    }

    private boolean free(Wrapped w) {
        for (Goal.Flag f : w.goal.getFlags()) {
            Wrapped holder = locks.get(f);
            if (holder != null && (holder.priority <= w.priority || !holder.goal.isInterruptable())) return false;
        }
        return true;
    }

    private static final class Wrapped {
        final int priority;
        final Goal goal;
        boolean running;

        Wrapped(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            if (!running) return;
            running = false;
            goal.stop();
        }
    }
}
