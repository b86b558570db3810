// Stand-in for Minecraft's LookAtPlayerGoal (net.minecraft.world.entity.ai.goal): now and then turn the head
// to the nearest entity of a class (players) in range for a few seconds.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The game's canUse also picks up the mob's current attack target to look at; this stub
        // only ever searches for the nearest entity of the class.
        if (mob.getRandom().nextFloat() >= 0.02f) return false;
        lookAt = mob.level().getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance),
                        e -> e != mob && e.isAlive())
                .stream().min(Comparator.comparingDouble(e -> mob.distanceTo(e))).orElse(null);
        return lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        return lookAt.isAlive() && mob.distanceTo(lookAt) <= lookDistance && lookTime > 0;
    }

    @Override
    public void start() {
        lookTime = 40 + mob.getRandom().nextInt(40);
    }

    @Override
    public void stop() {
        lookAt = null;
    }

    @Override
    public void tick() {
        lookTime--;
        // The game turns the head gradually through the look control, aiming at eye height; this
        // stub sets the head's yaw at once and never changes pitch.
        mob.setYHeadRot((float) (Mth.atan2(lookAt.getZ() - mob.getZ(), lookAt.getX() - mob.getX()) * (180 / Math.PI)) - 90f);
    }
}
