// Stand-in for Minecraft's RandomStrollGoal (net.minecraft.world.entity.ai.goal): now and then walk to a
// random spot within 10 blocks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;

public class RandomStrollGoal extends Goal {
    private final Mob mob;
    private final double speedModifier;
    private double wantedX, wantedY, wantedZ;

    public RandomStrollGoal(Mob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.isVehicle() || mob.getRandom().nextInt(120) != 0) return false;
        RandomSource r = mob.getRandom();
        wantedX = mob.getX() + r.nextInt(21) - 10;
        // The game picks a walkable spot up to 7 blocks above or below; this stub keeps the mob's
        // own height.
        wantedY = mob.getY();
        wantedZ = mob.getZ() + r.nextInt(21) - 10;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone() && !mob.isVehicle();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}
