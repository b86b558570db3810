// Stand-in for Minecraft's PathNavigation (net.minecraft.world.entity.ai.navigation): no path finding; it plainly
// drives the mob's MoveControl to the centre of its own block, then straight to the target's block until it is
// inside it or stuck.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    private static final double MAX_DISTANCE = 64;
    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private BlockPos goal;
    private boolean linedUp;
    private double speedModifier;
    private Vec3 lastPos;
    private int stuckTicks;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** True when the target is within 64 blocks (and is now followed). */
    public boolean moveTo(double x, double y, double z, double speed) {
        // A fixed 64-block cap; the game bounds its path search by the mob's follow range
        // attribute.
        if (mob.distanceToSqr(x, y, z) > MAX_DISTANCE * MAX_DISTANCE) {
            stop();
            return false;
        }
        // Asked again for the same block, the game keeps its path, and the mob what it has lined up.
        BlockPos block = BlockPos.containing(x, y, z);
        if (target == null || !goal.equals(block)) linedUp = false;
        target = new Vec3(x, y, z);
        goal = block;
        speedModifier = speed;
        lastPos = mob.position();
        stuckTicks = 0;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
    }

    public void stop() {
        target = null;
    }

    public boolean isDone() {
        return target == null;
    }

    /**
     * Done inside the target's block within about half the mob's width of its centre, as the game's path
     * following ends, or after 20 ticks without moving. The mob first lines up on the centre of the block it
     * stands in, within that reach, as a path through block centres starts.
     */
    public void tick() {
        if (target == null) return;
        double w = mob.getBbWidth(), reach = w > 0.75 ? w / 2 : 0.75 - w / 2;
        BlockPos at = mob.blockPosition();
        double dx = goal.getX() + 0.5 - mob.getX(), dz = goal.getZ() + 0.5 - mob.getZ();
        if (at.getX() == goal.getX() && at.getZ() == goal.getZ() && Math.abs(dx) < reach && Math.abs(dz) < reach) {
            stop();
            return;
        }
        Vec3 pos = mob.position();
        stuckTicks = pos.distanceToSqr(lastPos) < 1e-6 ? stuckTicks + 1 : 0;
        lastPos = pos;
        if (stuckTicks >= 20) {
            stop();
            return;
        }
        double cx = at.getX() + 0.5 - mob.getX(), cz = at.getZ() + 0.5 - mob.getZ();
        linedUp |= Math.abs(cx) < reach && Math.abs(cz) < reach;
        mob.getMoveControl().setWantedPosition(mob.getX() + (linedUp ? dx : cx), target.y, mob.getZ() + (linedUp ? dz : cz),
                speedModifier);
    }
}
