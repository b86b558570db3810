// Stand-in for Minecraft's VoxelShape (net.minecraft.world.phys.shapes): a block's collision is either a full cube or nothing.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(false);
    public static final VoxelShape BLOCK = new VoxelShape(true);

    private final boolean solid;

    private VoxelShape(boolean solid) {
        this.solid = solid;
    }

    public boolean isEmpty() {
        return !solid;
    }
}
