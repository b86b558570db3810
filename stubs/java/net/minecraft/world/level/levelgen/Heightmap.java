// Stand-in for Minecraft's Heightmap (net.minecraft.world.level.levelgen): only the heightmap kinds.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /** Blocks that stop motion, or hold a fluid. */
        MOTION_BLOCKING(s -> s.getBlock().hasCollision() || !s.getFluidState().isEmpty()),
        /** Anything but air. */
        WORLD_SURFACE(s -> !s.isAir());

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        public Predicate<BlockState> isOpaque() {
            return opaque;
        }
    }
}
