// Stand-in for Minecraft's MeleeAttackGoal (net.minecraft.world.entity.ai.goal): walk to the target and hit it
// every 20 ticks when within 2 blocks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class MeleeAttackGoal extends Goal {
    private final Mob mob;
    private final double speedModifier;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    /**
     * The last argument is ignored here; in the game it lets the mob keep chasing a target it can
     * no longer see.
     */
    public MeleeAttackGoal(Mob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    @Override
    public void start() {
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        mob.setYHeadRot((float) (Mth.atan2(t.getZ() - mob.getZ(), t.getX() - mob.getX()) * (180 / Math.PI)) - 90f);
        if (--ticksUntilNextPathRecalculation <= 0) {
            ticksUntilNextPathRecalculation = 10;
            mob.getNavigation().moveTo(t, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        // The game's reach check compares hit boxes; this stub uses a flat 2-block distance.
        if (ticksUntilNextAttack == 0 && mob.distanceTo(t) <= 2.0 && mob.level() instanceof ServerLevel level) {
            ticksUntilNextAttack = 20;
            mob.doHurtTarget(level, t);
        }
    }
}
