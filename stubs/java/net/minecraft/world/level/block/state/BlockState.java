// Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state): one state per block, no properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block b) {
        return block == b;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /**
     * Full cube or empty only; in the game, shapes such as the bed's or the cactus's are smaller
     * than a full block.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public FluidState getFluidState() {
        return block.fluid().defaultFluidState();
    }

    /** -1 for unbreakable blocks (bedrock, end portal frame). */
    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.defaultDestroyTime();
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
