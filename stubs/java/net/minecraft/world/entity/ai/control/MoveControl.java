// Stand-in for Minecraft's MoveControl (net.minecraft.world.entity.ai.control): each tick it is fed a wanted
// position, it turns the mob toward it and sets forward input and speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    public void tick() {
        double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
        boolean go = hasWanted && dx * dx + dz * dz >= 2.5e-7;
        hasWanted = false;
        if (!go) {
            mob.setZza(0);
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * (180 / Math.PI)) - 90f;
        // Turns at once; the game turns at most 90 degrees a tick.
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        // No overshoot: the last step is no longer than the distance left.
        double speed = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        mob.setSpeed((float) Math.min(speed, Math.sqrt(dx * dx + dz * dz)));
        mob.setZza(1f);
    }
}
