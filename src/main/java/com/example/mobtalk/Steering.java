/*
 * Replaces a mob's movement input with the keys of the player riding it, when that player is its
 * first passenger and no automatic goal or boat is in control. Keys become forward and strafe
 * values in -1..1, and the mob is turned to the rider's yaw. With the safety setting on, two
 * points ahead in the world direction of travel are checked with Hazards. Any hazard other than a
 * wall zeroes the input and warns the rider. Speed is the movement attribute scaled by the ride
 * speed setting.
 */
package com.example.mobtalk;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec3;

/**
 * Lets a player riding a mob drive it with WASD. Input is turned to the rider's
 * facing; with safety on, the way ahead is probed and movement stops before hazards.
 */
public final class Steering {

    /** Returns the movement vector from the rider's input, or {@code original} when no player is steering. */
    public static Vec3 apply(Mob mob, Vec3 original) {
        // A mob that is itself riding something, or whose first passenger is not a player, keeps
        // its own movement.
        if (mob.isPassenger() || !(mob.getFirstPassenger() instanceof ServerPlayer rider)) {
            return original;
        }
        MobMind m = MindManager.get(mob);
        // A goal set without manual control, or a boat, takes priority over the rider.
        if ((m.goal != null && !m.manual) || m.boatId != null) return original;

        Input in = rider.getLastClientInput();
        float fwd = (in.forward() ? 1 : 0) - (in.backward() ? 1 : 0);
        float strafe = (in.left() ? 1 : 0) - (in.right() ? 1 : 0);
        float yaw = rider.getYRot();

        if (MobTalkConfig.safety && mob.onGround() && (fwd != 0 || strafe != 0)
                && mob.level() instanceof ServerLevel level) {
            double rad = Math.toRadians(yaw);
            double sin = Math.sin(rad), cos = Math.cos(rad);
            // Rotates local input by yaw into world x/z: at yaw 0 forward is +Z, and at yaw 90
            // forward is -X.
            double dx = strafe * cos - fwd * sin;
            double dz = fwd * cos + strafe * sin;
            double len = Math.hypot(dx, dz);
            if (len > 0.001) {
                dx /= len; dz /= len;
                int head = Hazards.headroom(mob);
                // Probes 1.0 and 1.8 blocks ahead, and the first hazard found ends the loop.
                for (double d : new double[]{1.0, 1.8}) {
                    Hazards.Step st = Hazards.check(level,
                            mob.getX() + dx * d, mob.getBlockY(), mob.getZ() + dz * d, 3, 1, head);
                    if (!st.ok() && !"wall".equals(st.reason())) {
                        fwd = 0; strafe = 0;
                        // Warns at most once per 20 ticks, shown on the action bar.
                        if (level.getGameTime() - m.lastWarn > 20) {
                            m.lastWarn = level.getGameTime();
                            rider.sendSystemMessage(Component.literal("[" + mob.getName().getString()
                                    + "] Stop! " + st.reason() + " ahead."), true);
                        }
                        break;
                    }
                }
            }
        }

        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        mob.setYHeadRot(yaw);
        // Clearing the target keeps the mob from chasing anything while it is steered.
        mob.setTarget(null);
        // The 0.30 floor keeps slow mobs drivable before the ride speed multiplier is applied.
        float base = (float) Math.max(mob.getAttributeValue(Attributes.MOVEMENT_SPEED), 0.30)
                * (float) MobTalkConfig.rideSpeed;
        // Sprinting rides 50 % faster.
        mob.setSpeed(base * (in.sprint() ? 1.5f : 1f));
        if (in.jump() && mob.onGround()) mob.getJumpControl().jump();
        // The vector is in the mob's local frame, so the yaw set above decides its world
        // direction.
        return new Vec3(strafe * 0.98, 0, fwd * 0.98);
    }
}
