// Stand-in for Minecraft's NearestAttackableTargetGoal (net.minecraft.world.entity.ai.goal.target): target the
// nearest living entity of a class (players) within 16 blocks; let go when it dies or gets away.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    /**
     * The game reads each mob's follow range attribute; this stub uses 16 blocks for every mob.
     */
    private static final double FOLLOW_RANGE = 16;
    private final Mob mob;
    private final Class<T> targetType;
    private T found;

    /**
     * mustSee is ignored here; the game then also requires a line of sight.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(10) != 0) return false;
        found = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(FOLLOW_RANGE),
                        e -> e != mob && e.isAlive() && !e.isSpectator() && mob.distanceTo(e) <= FOLLOW_RANGE)
                .stream().min(Comparator.comparingDouble(e -> mob.distanceTo(e))).orElse(null);
        return found != null;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && mob.distanceTo(t) <= FOLLOW_RANGE;
    }

    @Override
    public void start() {
        mob.setTarget(found);
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        found = null;
    }
}
