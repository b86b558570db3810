// Stand-in for Minecraft's Boat (net.minecraft.world.entity.vehicle.boat): floats on water, moves by its delta
// movement (whoever drives it sets that) with water drag, and stops dead on land.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Boat extends Entity {
    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    private boolean water(double dy) {
        return level().getFluidState(BlockPos.containing(getX(), getY() + dy, getZ())).is(FluidTags.WATER);
    }

    @Override
    protected void tickMotion() {
        if (isPassenger()) return;
        Vec3 d = getDeltaMovement();
        boolean afloat = water(-0.15);
        double vy = water(0) ? Math.min(d.y + 0.04, 0.1) : afloat ? 0 : d.y - 0.04;
        // Stops dead on land; real boats slide with ground friction.
        if (!afloat && !water(0)) d = Vec3.ZERO;
        move(new Vec3(d.x, vy, d.z));
        setDeltaMovement(d.x * 0.9, verticalCollision ? 0 : vy, d.z * 0.9);
    }
}
