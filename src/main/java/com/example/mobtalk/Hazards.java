package com.example.mobtalk;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Shared danger sense for movement code: vertical hops that fall into something lethal are off the table. */
final class Hazards {

    /** Headroom in blocks a mob needs, from its height: tall mobs can't stand under low ceilings. */
    static int headroom(Mob mob) {
        // Height 1.8 needs ceil(3.25) = 4 blocks; height 0.5 needs 3. The result is always 2 to 5.
        return Mth.clamp((int) Math.ceil(mob.getBbHeight() * 0.75 + 1.9), 2, 5);
    }

    /** Blocks that hurt or trap a mob standing inside them. */
    private static boolean hazardCell(BlockState s) {
        return s.is(Blocks.FIRE) || s.is(Blocks.SOUL_FIRE) || s.is(Blocks.CACTUS)
                || s.is(Blocks.SWEET_BERRY_BUSH) || s.is(Blocks.WITHER_ROSE)
                || s.is(Blocks.POWDER_SNOW) || s.is(Blocks.COBWEB);
    }

    private static boolean hazardFloor(BlockState s) {
        return s.is(Blocks.MAGMA_BLOCK) || s.is(Blocks.CACTUS)
                || s.is(Blocks.CAMPFIRE) || s.is(Blocks.SOUL_CAMPFIRE);
    }

    /** A cell is walkable-through: no collision, not a hazard block, and no fluid other than water. */
    static boolean passable(ServerLevel level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        if (!s.getCollisionShape(level, p).isEmpty()) return false;
        if (hazardCell(s)) return false;
        FluidState f = level.getFluidState(p);
        return f.isEmpty() || f.is(FluidTags.WATER);
    }

    /** Step test result: y < origin means a hop down. */
    record Step(boolean ok, int y, String reason) { }

    /**
     * Scan the column at (x, z) from startY+maxRise down to startY-maxDrop for the highest cell
     * with enough head room and a solid floor. A hazardous floor rejects the step; if nothing is
     * found, the reason is lava, hazard, wall or drop.
     */
    static Step check(ServerLevel level, double x, int startY, double z, int maxDrop, int maxRise, int head) {
        int bx = Mth.floor(x), bz = Mth.floor(z);
        boolean sawLava = false, sawHazard = false;
        // Scanned top-down, so the highest standable cell wins and rising is preferred over
        // dropping.
        for (int yy = startY + maxRise; yy >= startY - maxDrop; yy--) {
            BlockPos feet = new BlockPos(bx, yy, bz);
            BlockState fs = level.getBlockState(feet);
            // Lava and hazard cells are skipped but remembered, so the failure reason can name
            // them.
            if (level.getFluidState(feet).is(FluidTags.LAVA)) { sawLava = true; continue; }
            if (hazardCell(fs)) { sawHazard = true; continue; } // never stand IN fire/cactus
            boolean room = true;
            // above(0) is the feet cell itself, so head counts the cells from the feet upward.
            for (int i = 0; i < head; i++) if (!passable(level, feet.above(i))) { room = false; break; }
            if (!room) continue;
            BlockPos below = feet.below();
            BlockState bs = level.getBlockState(below);
            boolean solid = !bs.getCollisionShape(level, below).isEmpty();
            if (!solid) {
                if (level.getFluidState(below).is(FluidTags.LAVA)) sawLava = true;
                continue;
            }
            // A hazardous floor stops the scan at once; lower cells are not tried.
            if (hazardFloor(bs)) return new Step(false, yy, "hazard"); // magma/cactus/campfire floor = no
            return new Step(true, yy, null);
        }
        // The wall test matters only for the reason text. Lava outranks hazard, which outranks
        // wall; drop is the fallback.
        boolean wall = !passable(level, new BlockPos(bx, startY, bz))
                || !passable(level, new BlockPos(bx, startY + 1, bz));
        return new Step(false, startY, sawLava ? "lava" : sawHazard ? "hazard" : wall ? "wall" : "drop");
    }
}
