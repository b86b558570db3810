// Stand-in for Minecraft's PathNavigation (net.minecraft.world.entity.ai.navigation): no path finding; it plainly
// drives the mob's MoveControl straight at the target until it is close or stuck.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    private static final double MAX_DISTANCE = 64;
    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private double speedModifier;
    private Vec3 lastPos;
    private int stuckTicks;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** True when the target is within 64 blocks (and is now followed). */
    public boolean moveTo(double x, double y, double z, double speed) {
        if (mob.distanceToSqr(x, y, z) > MAX_DISTANCE * MAX_DISTANCE) {
            stop();
            return false;
        }
        target = new Vec3(x, y, z);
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

    /** Done within ~0.7 blocks horizontally, or after 20 ticks without moving. */
    public void tick() {
        if (target == null) return;
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        if (dx * dx + dz * dz < 0.49) {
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
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
