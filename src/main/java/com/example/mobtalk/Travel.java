package com.example.mobtalk;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** The "Ride to..." engine: autopilot towards a goal, manual steering when the rider presses
 *  a movement key, stepping around terrain (dig down/up, tunnel, bridge), boats for water legs,
 *  and the map route sent to the client. */
final class Travel {
    /** Boat speed in blocks/tick. */
    static final double BOAT_SPEED = 0.22;

    // stepMode: why we're currently dig/building
    static final int DIG_V = 1;   // elevation change (descending or climbing)
    static final int DIG_H = 2;   // tunneling a horizontal gallery
    static final int BRIDGE = 3;  // placing floor blocks over gaps towards the goal

    /**
     * Order of the quarter turns used by the stairwell.
     */
    private static final int[][] DIRS = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};

    static void start(Mob mob, ServerPlayer rider, MobMind m, BlockPos goal, String label, boolean exactY) {
        m.goal = goal;
        m.goalLabel = label;
        m.goalExactY = exactY;
        m.manual = false;
        m.stepMode = 0;
        m.stepTarget = null;
        m.stepsTotal = 0;
        m.stuck = 0;
        // -1 tells tick() to take the first measured distance.
        m.lastDist = -1;
        m.startX = mob.getBlockX();
        m.startZ = mob.getBlockZ();
        m.trail.clear();
        m.boatCooldown = 0;
        mob.setTarget(null); // never fight on the way
        sendRoute(mob, rider, m);
    }

    static void cancel(Mob mob, MobMind m, ServerPlayer rider, String why) {
        m.goal = null;
        m.manual = false;
        m.stepMode = 0;
        m.stepTarget = null;
        mob.getNavigation().stop();
        if (rider != null) {
            ServerPlayNetworking.send(rider, Payloads.Route.clear());
            if (why != null) rider.sendSystemMessage(Component.literal("[" + mob.getName().getString() + "] " + why), true);
        }
    }

    // ---- route -> client ----

    /** Bit flags for the client: 1 = boat, 2 = manual, 4 = digging, 8 = bridging. */
    private static int modeBits(MobMind m) {
        int b = 0;
        if (m.boatId != null) b |= 1;
        if (m.manual) b |= 2;
        if (m.stepMode == DIG_V || m.stepMode == DIG_H) b |= 4;
        if (m.stepMode == BRIDGE) b |= 8;
        return b;
    }

    static void sendRoute(Mob mob, ServerPlayer rider, MobMind m) {
        if (m.goal == null) {
            ServerPlayNetworking.send(rider, Payloads.Route.clear());
            return;
        }
        // The trail is flattened into x,z pairs: 3 points become 6 ints.
        int[] tr = new int[m.trail.size() * 2];
        for (int i = 0; i < m.trail.size(); i++) {
            tr[i * 2] = m.trail.get(i)[0];
            tr[i * 2 + 1] = m.trail.get(i)[1];
        }
        ServerPlayNetworking.send(rider, new Payloads.Route(
                mob.getId(), modeBits(m),
                m.startX, m.startZ, m.goal.getX(), m.goal.getZ(),
                mob.getBlockX(), mob.getBlockZ(), m.goalLabel, tr));
    }

    private static void note(Mob mob, ServerPlayer rider, String text) {
        rider.sendSystemMessage(Component.literal("[" + mob.getName().getString() + "] " + text), true);
    }

    // ---- speed control ----

    /** Multiplier applied to every autopilot move so steps match {@link MobTalkConfig#rideSpeed}. */
    private static double speedMod(Mob mob) {
        // The floor of 0.01 keeps the division finite for mobs with zero speed.
        double base = Math.max(mob.getAttributeValue(Attributes.MOVEMENT_SPEED), 0.01);
        // With rideSpeed 1.0 and base speed 0.25 this gives 1.2. Clamping to 1..4 means the
        // autopilot never moves slower than the mob's own speed.
        return Mth.clamp(0.3 * MobTalkConfig.rideSpeed / base, 1.0, 4.0);
    }

    /** Autopilot move at the configured ride speed (navigation first, direct control fallback). */
    private static void goTo(Mob mob, double x, double y, double z) {
        double mod = speedMod(mob);
        // moveTo returns false when no path is found; then steer straight at the point.
        if (!mob.getNavigation().moveTo(x, y, z, mod)) {
            mob.getMoveControl().setWantedPosition(x, y, z, mod);
        }
    }

    // ---- the main loop ----

    static void tick(ServerLevel level, long t, Mob mob, MobMind m) {
        if (m.goal == null) return;
        if (!(mob.getFirstPassenger() instanceof ServerPlayer rider)) {
            cancel(mob, m, null, null); // lost our rider: don't wander off alone
            return;
        }
        double gx = m.goal.getX() + 0.5;
        double gz = m.goal.getZ() + 0.5;
        // Without an exact Y, gy is the mob's own height, so dy is always 0 and vertical digging
        // never starts.
        double gy = m.goalExactY ? m.goal.getY() : mob.getY();
        double dx = gx - mob.getX(), dz = gz - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double dy = gy - mob.getY();
        // lastDist is -1 only right after start(); it takes the first measured distance.
        if (m.lastDist < 0) m.lastDist = dist;

        // Riding a boat takes precedence over everything terrain-related.
        if (m.boatId != null) {
            driveBoat(level, t, mob, m, rider, dx, dz, dist);
            // driveBoat may have ended the trip, hence the goal check.
            if (t % 10 == 0 && m.goal != null) sendRoute(mob, rider, m);
            return;
        }

        Input in = rider.getLastClientInput();
        // Switching to manual happens once. It stays on until start() or cancel() clears it.
        if (!m.manual && (in.forward() || in.backward() || in.left() || in.right())) {
            m.manual = true;
            m.stepMode = 0;
            m.stepTarget = null;
            mob.getNavigation().stop();
            note(mob, rider, "You have the reins. The map stays on. Say \"continue\" for autopilot.");
        }

        // arrived?
        if (dist < 3.0 && Math.abs(dy) <= 3.0) {
            // Friendship is capped at 100.
            m.friendship = Math.min(100, m.friendship + 2);
            cancel(mob, m, rider, "We're here: " + m.goalLabel);
            return;
        }

        // Manual steering: only keep the map updated.
        if (m.manual) {
            if (t % 10 == 0) sendRoute(mob, rider, m);
            return;
        }

        // Stepping mode: dig/tunnel one block at a time.
        if (m.stepMode != 0) {
            stepTick(level, t, mob, m, rider, gx, gy, gz);
            if (t % 10 == 0 && m.goal != null) sendRoute(mob, rider, m);
            return;
        }

        // Off the 10th tick we just wait here. On the 10th tick we fall through, so a large dy can
        // still start a stairwell.
        if (dist < 0.5 && (Math.abs(dy) <= 3.0 || t % 10 != 0)) return; // at the goal's XZ (if far above or below, dig)
        // Boarding is tried before digging, then the stuck check.
        if (t % 10 == 0) {
            // Take a boat for open-water legs.
            if (maybeBoard(level, t, mob, m, dx, dz, dist)) {
                sendRoute(mob, rider, m);
                return;
            }
            // Big elevation change with little horizontal distance: dig a stairwell.
            if (MobTalkConfig.digEnabled && dist < 24 && Math.abs(dy) > 3) {
                beginStepping(m, DIG_V);
                note(mob, rider, dy < 0 ? "Digging down..." : "Digging up...");
                sendRoute(mob, rider, m);
                return;
            }
            // Stuck?
            if (t % 40 == 0) {
                if (m.lastDist - dist < 1.0 && dist > 4) m.stuck++;
                else m.stuck = 0;
                m.lastDist = dist;
                if (m.stuck >= 2 && MobTalkConfig.digEnabled) {
                    m.stuck = 0;
                    int mode = chooseStuckMode(level, mob, dx, dz);
                    beginStepping(m, mode);
                    note(mob, rider, mode == BRIDGE ? "Building a bridge..." : "Tunneling through...");
                    sendRoute(mob, rider, m);
                    return;
                }
            }
            // Breadcrumbs for the client's trail line (every ~20 ticks).
            if (t % 20 == 0) {
                m.trail.add(new int[]{mob.getBlockX(), mob.getBlockZ()});
                if (m.trail.size() > 40) m.trail.remove(0);
            }
            sendRoute(mob, rider, m);
        }
        // Movement: hazard-verified waypoints, with safe-and-simple fallbacks.
        if (t % 2 != 0) return; // re-path every 2 ticks
        boolean walker = isWalker(mob);
        if (!walker) {
            // Flyers and swimmers: aim straight at the goal and let them use their medium.
            if (t % 10 == 0) goTo(mob, gx, gy, gz);
            return;
        }
        // Re-evaluate the waypoint when we reach it, stall at it, or time out.
        double wpD2 = m.wp == null ? 0 : mob.distanceToSqr(m.wp.getX() + 0.5, m.wp.getY(), m.wp.getZ() + 0.5);
        // A path issued under 6 ticks ago is not counted as done, because navigation can report
        // done before it has started.
        boolean navDone = mob.getNavigation().isDone() && t - m.wpIssued > 6;
        // Re-plan when there is no waypoint, when navigation finished, when within 2 blocks (4 is
        // 2 squared), or after 120 ticks.
        if (m.wp == null || navDone || wpD2 < 4 || t - m.wpIssued > 120) {
            int need = Hazards.headroom(mob);
            BlockPos wp = planWaypoint(level, mob, dx, dz, dist, need);
            if (wp == null) {
                // Every short corridor towards the goal is hazardous: find out why and
                // tunnel or bridge (when the config says digging is allowed).
                String reason = firstProblem(level, mob, dx / dist, dz / dist, need);
                if (!MobTalkConfig.digEnabled) {
                    cancel(mob, m, rider, "It's too dangerous ahead (" + reason + ").");
                    return;
                }
                // Only "wall" tunnels. Every other reason, including "blocked", builds a bridge.
                int mode = "wall".equals(reason) ? DIG_H : BRIDGE;
                beginStepping(m, mode);
                note(mob, rider, mode == BRIDGE ? "Building a bridge..." : "Tunneling through...");
                sendRoute(mob, rider, m);
                return;
            }
            m.wp = wp;
            m.wpIssued = t;
            goTo(mob, wp.getX() + 0.5, wp.getY(), wp.getZ() + 0.5);
        }
    }

    /** Mobs that walk/step: path per-waypoint so the mob never commits to a long road-trip
     *  whose safety we can't see. Flyers and swimmers skip waypoint planning. */
    private static boolean isWalker(Mob mob) {
        PathNavigation nav = mob.getNavigation();
        return !(nav instanceof FlyingPathNavigation)
                && !(nav instanceof WaterBoundPathNavigation)
                && !mob.isNoGravity();
    }

    /** Follows a straight corridor of {@code len} blocks, hazard-checking column by column
     *  (slopes allowed). Returns the far end, or null if anything on the way is unsafe. */
    private static BlockPos safeWaypoint(ServerLevel level, Mob mob, double vx, double vz, double len, int head) {
        int curY = mob.getBlockY();
        double x = mob.getX(), z = mob.getZ();
        // At least one column is checked, one block apart. A length of 7.8 gives 7 checks.
        int steps = (int) Math.max(1, Math.floor(len));
        for (int k = 1; k <= steps; k++) {
            Hazards.Step st = Hazards.check(level, x + vx * k, curY, z + vz * k, 3, 1, head);
            if (!st.ok()) return null;
            // Each column starts from the previous column's Y, so the corridor can follow a slope.
            curY = st.y();
        }
        return BlockPos.containing(x + vx * steps, curY, z + vz * steps);
    }

    /** Plans the next short, fully-verified leg towards the goal: long capped jumps first,
     *  then progressively shorter legs and wider angles, always preferring progress. */
    private static BlockPos planWaypoint(ServerLevel level, Mob mob, double dx, double dz, double dist, int head) {
        double ux = dx / dist, uz = dz / dist;
        // Angles alternate sides and widen up to 110°, so legs turning away from the goal are
        // allowed as a last resort.
        double[] angles = {0, 25, -25, 50, -50, 80, -80, 110, -110};
        double[] lens = {12, 7, 4};
        // Longer legs are tried first, and any safe leg of one length beats every leg of a shorter
        // length, whatever the scores.
        for (double len : lens) {
            // The leg never reaches past the goal.
            double L = Math.min(len, dist);
            BlockPos best = null;
            double bestScore = Double.MAX_VALUE;
            for (double a : angles) {
                double cos = Math.cos(Math.toRadians(a)), sin = Math.sin(Math.toRadians(a));
                // The goal direction rotated by angle a.
                double vx = ux * cos - uz * sin;
                double vz = ux * sin + uz * cos;
                BlockPos wp = safeWaypoint(level, mob, vx, vz, L, head);
                if (wp == null) continue;
                // Score: remaining straight-line distance (progress is distance to goal),
                // small penalty for turning away from the goal direction.
                double remaining = Math.hypot(dx - vx * L, dz - vz * L);
                // Each degree of turn costs 0.05 blocks, so a 25° leg adds 1.25. A detour wins
                // only if it leaves the mob more than that much closer to the goal than the
                // straight leg does.
                double score = remaining + Math.abs(a) * 0.05;
                if (score < bestScore) { bestScore = score; best = wp; }
            }
            if (best != null) return best;
        }
        return null;
    }

    /** Why is the straight path towards (ux,uz) unusable? (for the player's chat note) */
    private static String firstProblem(ServerLevel level, Mob mob, double ux, double uz, int head) {
        int curY = mob.getBlockY();
        // Only 6 blocks are checked. If all pass, the reason is "blocked".
        for (int k = 1; k <= 6; k++) {
            Hazards.Step st = Hazards.check(level, mob.getX() + ux * k, curY, mob.getZ() + uz * k, 3, 1, head);
            if (!st.ok()) return st.reason();
            curY = st.y();
        }
        return "blocked";
    }

    // ---- stepping mode ----

    private static void beginStepping(MobMind m, int mode) {
        // stepsTotal is kept, so the 1500-step cap counts every stepping episode since start().
        m.stepMode = mode;
        m.stepsDone = 0;
        m.stepTarget = null;
        m.digDir = 0;
    }

    /**
     * A waterlogged block underneath does not count as floor.
     */
    private static boolean floorAt(ServerLevel level, BlockPos p) {
        BlockPos below = p.below();
        BlockState bs = level.getBlockState(below);
        return !bs.getCollisionShape(level, below).isEmpty()
                && level.getFluidState(below).isEmpty();
    }

    /** When plain exploring hits a wall: tunnel through a blocked face, or bridge a gap. */
    private static int chooseStuckMode(ServerLevel level, Mob mob, double dx, double dz) {
        // Use the dominant axis only; a tie goes to X. The mob tunnels if either of the next two
        // blocks has a floor, otherwise it bridges.
        int ux = Math.abs(dx) >= Math.abs(dz) ? (int) Math.signum(dx) : 0;
        int uz = ux == 0 ? (int) Math.signum(dz) : 0;
        BlockPos a = mob.blockPosition().offset(ux, 0, uz);
        boolean f1 = floorAt(level, a);
        boolean f2 = floorAt(level, a.offset(ux, 0, uz));
        return (f1 || f2) ? DIG_H : BRIDGE;
    }

    /**
     * Every one of the height cells from p upward must have no collision shape.
     */
    private static boolean passable(ServerLevel level, BlockPos p, int height) {
        for (int i = 0; i < height; i++) {
            BlockPos q = p.above(i);
            if (!level.getBlockState(q).getCollisionShape(level, q).isEmpty()) return false;
        }
        return true;
    }

    /** Finish the current one-block move if we've reached it; otherwise pick the next move. */
    private static void stepTick(ServerLevel level, long t, Mob mob, MobMind m, ServerPlayer rider,
                                 double gx, double gy, double gz) {
        // The cap covers the whole trip, not one episode.
        if (m.stepsTotal > 1500) {
            cancel(mob, m, rider, "That's too far to dig.");
            return;
        }
        // 1) Reached the target block, or timed out? Then snap the mob there if needed.
        if (m.stepTarget != null) {
            BlockPos tb = m.stepTarget;
            double d2 = mob.distanceToSqr(tb.getX() + 0.5, tb.getY(), tb.getZ() + 0.5);
            // On timeout the mob is snapped onto the target so a dig sequence can't stall on a bad
            // path. stepsDone counts this episode, stepsTotal the whole trip.
            if (d2 < 1.0 || t > m.stepDeadline) {
                if (d2 >= 1.0) mob.snapTo(tb.getX() + 0.5, tb.getY(), tb.getZ() + 0.5, mob.getYRot(), 0);
                m.stepTarget = null;
                m.stepsDone++;
                m.stepsTotal++;
            } else {
                // The move order is re-issued every 4 ticks until arrival or the deadline.
                if (t % 4 == 0) goTo(mob, tb.getX() + 0.5, tb.getY(), tb.getZ() + 0.5);
                return;
            }
        }
        // 2) Choose the next move.
        double dx = gx - mob.getX(), dz = gz - mob.getZ();
        double h = Math.hypot(dx, dz);
        double dy = gy - mob.getY();
        // Cells cleared per column: the mob's height rounded up, plus 2, kept within 3..5. A 0.9
        // tall mob gets 3, a 1.95 tall mob gets 4.
        int height = Mth.clamp((int) Math.ceil(mob.getBbHeight()) + 2, 3, 5);
        BlockPos cur = mob.blockPosition();
        int hxs = 0, hzs = 0; // horizontal direction
        // Far from the goal XZ, step along the dominant axis only. Close to it, DIG_V turns the
        // stairwell in place and other modes end.
        if (h > 1.5) {
            // Going somewhere: straight in the goal's direction.
            if (Math.abs(dx) >= Math.abs(dz)) hxs = (int) Math.signum(dx);
            else hzs = (int) Math.signum(dz);
        } else if (m.stepMode == DIG_V) {
            // Digging a stairwell: cycle through the four horizontal directions.
            int[] d = DIRS[(m.digDir++) & 3];
            hxs = d[0];
            hzs = d[1];
        } else {
            m.stepMode = 0; // BRIDGE/DIG_H: arrived at the goal -> exit stepping
            return;
        }
        // The stairwell stops within 2 blocks of the goal height, inside the 3-block arrival
        // margin.
        if (m.stepMode == DIG_V && Math.abs(dy) <= 2.0) {
            m.stepMode = 0;
            return;
        }
        // Horizontal modes: once the next two blocks are clear (headroom + floor for tunnels,
        // floor for bridges), hand control back.
        if (m.stepMode == DIG_H) {
            BlockPos a1 = cur.offset(hxs, 0, hzs), a2 = a1.offset(hxs, 0, hzs);
            if (passable(level, a1, height) && passable(level, a2, height)
                    && floorAt(level, a1) && floorAt(level, a2)) {
                m.stepMode = 0;
                return;
            }
        }
        if (m.stepMode == BRIDGE) {
            BlockPos a1 = cur.offset(hxs, 0, hzs), a2 = a1.offset(hxs, 0, hzs);
            if (floorAt(level, a1) && floorAt(level, a2)) { // solid path again: walk on
                m.stepMode = 0;
                return;
            }
        }
        // In DIG_V each move is one block sideways plus one block up or down: a diagonal stair.
        int vy = (m.stepMode == DIG_V) ? (int) Math.signum(dy) : 0;
        BlockPos f = cur.offset(hxs, vy, hzs);
        // When climbing, the cell above the current column is carved as well, so there is room to
        // rise into the next step.
        String err = prepare(level, cur, f, height, vy > 0, m.stepMode == BRIDGE);
        if (err != null) {
            cancel(mob, m, rider, err);
            return;
        }
        m.stepTarget = f;
        // 40 ticks is 2 s at 20 ticks per second.
        m.stepDeadline = t + 40; // 2s to get there
        goTo(mob, f.getX() + 0.5, f.getY(), f.getZ() + 0.5);
    }

    /** Lava in the block itself or any of its six neighbours. */
    private static boolean lavaNear(ServerLevel level, BlockPos p) {
        if (level.getFluidState(p).is(FluidTags.LAVA)) return true;
        for (Direction d : Direction.values()) {
            if (level.getFluidState(p.relative(d)).is(FluidTags.LAVA)) return true;
        }
        return false;
    }

    /** Clear the target cells (+ headroom when climbing), plug floor holes if bridging,
     *  over lava or near the world bottom. Returns an error message if a block can't be dug
     *  or lava is next to it, otherwise null. */
    private static String prepare(ServerLevel level, BlockPos cur, BlockPos f, int height,
                                  boolean headroomAbove, boolean bridge) {
        for (int i = 0; i < height; i++) {
            BlockPos c = f.above(i);
            if (needsCarving(level, c)) {
                if (lavaNear(level, c)) return "Lava! I won't dig there.";
                if (!carve(level, c)) return "I can't dig through that.";
            }
        }
        if (headroomAbove) {
            BlockPos c = cur.above(height);
            if (needsCarving(level, c)) {
                if (lavaNear(level, c)) return "Lava! I won't dig there.";
                if (!carve(level, c)) return "I can't dig through that.";
            }
        }
        BlockPos below = f.below();
        BlockState bs = level.getBlockState(below);
        boolean noFloor = bs.getCollisionShape(level, below).isEmpty();
        // A floor block is placed only where there is nothing solid below and we are bridging, are
        // above lava, or are within a block of the world bottom.
        if (noFloor && (bridge || level.getFluidState(below).is(FluidTags.LAVA)
                || below.getY() <= level.getMinY() + 1)) {
            level.setBlock(below, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        return null;
    }

    private static boolean needsCarving(ServerLevel level, BlockPos p) {
        BlockState st = level.getBlockState(p);
        // Air and blocks without collision are left in place; the mob walks through them.
        return !st.isAir() && !st.getCollisionShape(level, p).isEmpty();
    }

    private static boolean carve(ServerLevel level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        if (s.isAir()) return true;
        if (level.getFluidState(p).is(FluidTags.LAVA)) return false;
        if (s.getCollisionShape(level, p).isEmpty()) return true; // torches etc.: brush aside
        // A negative destroy speed means the block can't be broken.
        if (s.getDestroySpeed(level, p) < 0) return false; // bedrock and friends
        // false means the block is removed without drops.
        level.destroyBlock(p, false); // no drops
        return true;
    }

    // ---- boats ----

    private static boolean canBoat(Mob mob) {
        var cat = mob.getType().getCategory();
        // Water mobs and mobs already riding something don't board.
        return cat != MobCategory.WATER_CREATURE && cat != MobCategory.WATER_AMBIENT
                && cat != MobCategory.UNDERGROUND_WATER_CREATURE
                && cat != MobCategory.AXOLOTLS && !mob.isPassenger();
    }

    private static boolean isWater(ServerLevel level, BlockPos p) {
        return level.getFluidState(p).is(FluidTags.WATER);
    }

    /** Highest water block of a column (searching at most 8 up), or null. */
    private static BlockPos surface(ServerLevel level, BlockPos p) {
        // Still water after 8 steps up returns the block 8 above.
        if (!isWater(level, p)) return null;
        BlockPos cur = p;
        for (int i = 0; i < 8; i++) {
            if (!isWater(level, cur.above())) return cur;
            cur = cur.above();
        }
        return cur;
    }

    private static BlockPos surfaceNear(ServerLevel level, BlockPos p) {
        BlockPos s = surface(level, p);
        // The column one below is also tried, so a probe taken just above the water line still
        // finds the surface.
        return s != null ? s : surface(level, p.below());
    }

    private static boolean maybeBoard(ServerLevel level, long t, Mob mob, MobMind m,
                                      double dx, double dz, double dist) {
        // The cooldown blocks re-boarding for a while after a failed mount or after landing.
        if (t < m.boatCooldown || !canBoat(mob) || dist < 1.0) return false;
        double ux = dx / dist, uz = dz / dist;
        BlockPos spawn = null;
        // Already in water: board at once. On land: only for legs over 14 blocks.
        if (mob.isInWater()) {
            spawn = surface(level, mob.blockPosition());
        } else if (mob.onGround() && dist > 14) {
            // dock approach: water ahead (probe the column a few steps beyond the shore)
            BlockPos ahead = BlockPos.containing(mob.getX() + ux * 2.5, mob.getY(), mob.getZ() + uz * 2.5);
            BlockPos w = surfaceNear(level, ahead);
            if (w == null) return false;
            // and longer-range water (the leg is really water-based)
            int water = 0;
            // Probes run every 4 blocks from 4 to 36, stopping short of the goal, and at least 3
            // must hit water. With dist 15 that is 4, 8 and 12, so all three must be water.
            for (int d = 4; d <= 36 && d < dist; d += 4) {
                if (surfaceNear(level, BlockPos.containing(mob.getX() + ux * d, mob.getY(), mob.getZ() + uz * d)) != null) {
                    water++;
                }
            }
            if (water < 3) return false;
            spawn = w;
        }
        if (spawn == null) return false;
        // 57.29578 is degrees per radian. Subtracting 90 turns the atan2 angle, measured from +X,
        // into Minecraft yaw, where 0 faces +Z.
        float yaw = (float) (Mth.atan2(uz, ux) * 57.29578 - 90.0);
        Entity boat = EntityTypes.OAK_BOAT.create(level, EntitySpawnReason.TRIGGERED);
        if (boat == null) return false;
        // The boat goes 0.4 above the surface block's base and the mob 0.2 above the boat.
        boat.snapTo(spawn.getX() + 0.5, spawn.getY() + 0.4, spawn.getZ() + 0.5, yaw, 0);
        level.addFreshEntity(boat);
        mob.snapTo(boat.getX(), boat.getY() + 0.2, boat.getZ(), yaw, 0);
        // If mounting fails, the new boat is removed and boarding waits 200 ticks.
        if (!mob.startRiding(boat, true, true)) {
            boat.discard();
            m.boatCooldown = t + 200;
            return false;
        }
        m.boatId = boat.getUUID();
        level.playSound(null, boat.blockPosition(), SoundEvents.BOAT_PADDLE_WATER, SoundSource.NEUTRAL, 1f, 1f);
        return true;
    }

    /** Drive the boat in the goal's direction; if the way ahead is land, find a landing
     *  spot along the heading and step off. */
    private static void driveBoat(ServerLevel level, long t, Mob mob, MobMind m,
                                  ServerPlayer rider, double dx, double dz, double dist) {
        Entity boat = level.getEntity(m.boatId);
        // The boat is gone or the mob got off: clear boatId so the next tick travels on foot, and
        // remove any leftover boat.
        if (boat == null || boat.isRemoved() || !mob.isPassenger()) {
            if (boat != null && !boat.isRemoved()) boat.discard();
            m.boatId = null;
            return;
        }
        Vec3 pos = boat.position();
        // Measured from the boat, not the mob.
        double bdx = m.goal.getX() + 0.5 - pos.x, bdz = m.goal.getZ() + 0.5 - pos.z;
        double bdist = Math.sqrt(bdx * bdx + bdz * bdz);
        // On water, arrival is 4 blocks horizontally, with no height check.
        if (bdist < 4.0) {
            m.friendship = Math.min(100, m.friendship + 2);
            mob.stopRiding();
            boat.discard();
            m.boatId = null;
            cancel(mob, m, rider, "We're here: " + m.goalLabel);
            return;
        }
        double nx = bdx / bdist, nz = bdz / bdist;
        // Face-follow so the player can see which way we're headed.
        boat.setYRot((float) (Mth.atan2(nz, nx) * 57.29578 - 90.0));
        // Land is checked every 3 ticks, probing 2 and 3.5 blocks ahead.
        if (t % 3 == 0 && landAhead(level, boat, nx, nz)) {
            BlockPos land = findLanding(level, boat, nx, nz);
            if (land == null) {
                cancel(mob, m, rider, "I can't find a place to land.");
                return;
            }
            // step off and path the rest on foot
            mob.stopRiding();
            mob.snapTo(land.getX() + 0.5, land.getY(), land.getZ() + 0.5, boat.getYRot(), 0);
            boat.discard();
            m.boatId = null;
            // 100 ticks without boarding, so the mob doesn't re-board right at the shore.
            m.boatCooldown = t + 100;
            mob.getNavigation().stop();
            return;
        }
        Vec3 v = boat.getDeltaMovement();
        // Only horizontal speed is set, every tick; vertical motion is left as it is.
        boat.setDeltaMovement(nx * BOAT_SPEED, v.y, nz * BOAT_SPEED);
    }

    private static boolean landAhead(ServerLevel level, Entity boat, double nx, double nz) {
        for (double d : new double[]{2.0, 3.5}) {
            BlockPos p = BlockPos.containing(boat.getX() + nx * d, boat.getY(), boat.getZ() + nz * d);
            // Land means neither the probed cell nor the one below it holds water.
            if (!isWater(level, p) && !isWater(level, p.below())) return true;
        }
        return false;
    }

    /** First dry spot along the boat's path (we walk onwards from there on foot). */
    private static BlockPos findLanding(ServerLevel level, Entity boat, double nx, double nz) {
        for (int k = 1; k <= 8; k++) {
            int x = Mth.floor(boat.getX() + nx * k);
            int z = Mth.floor(boat.getZ() + nz * k);
            // The heightmap gives the first Y above the top motion-blocking block, a candidate
            // standing spot.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            BlockPos feet = new BlockPos(x, y, z);
            BlockPos below = feet.below();
            // Skip columns more than 4 blocks above or below the boat.
            if (Math.abs(y - boat.getY()) > 4.0) continue; // cliff edge of terrain
            // The standing spot needs a block under it that is neither air nor water, and free air
            // at the feet.
            if (level.getBlockState(below).isAir() || isWater(level, below)) continue;
            if (isWater(level, feet) || !level.getBlockState(feet).isAir()) continue;
            return feet;
        }
        return null;
    }
}
