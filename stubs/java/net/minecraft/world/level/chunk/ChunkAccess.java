// Stand-in for Minecraft's ChunkAccess/LevelChunk (net.minecraft.world.level.chunk): a 16x16 column stored as
// 16x16x16 sections of block ids (null = all air), with its heightmaps kept in step with every change.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ChunkAccess implements BlockGetter {
    private final int x;
    private final int z;
    private final byte[][] sections = new byte[(Level.MAX_Y - Level.MIN_Y) >> 4][];
    private final Map<Heightmap.Types, int[]> heightmaps = new EnumMap<>(Heightmap.Types.class);

    public ChunkAccess(int x, int z) {
        this.x = x;
        this.z = z;
        for (Heightmap.Types t : Heightmap.Types.values()) {
            int[] h = new int[256];
            java.util.Arrays.fill(h, Level.MIN_Y);
            heightmaps.put(t, h);
        }
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return block(pos.getX(), pos.getY(), pos.getZ()).defaultBlockState();
    }

    /** The block at world coordinates (only the low 4 bits of x and z count). */
    public Block block(int bx, int by, int bz) {
        if (by < Level.MIN_Y || by >= Level.MAX_Y) return Blocks.AIR;
        byte[] s = sections[(by - Level.MIN_Y) >> 4];
        return s == null ? Blocks.AIR : Block.byId(s[index(bx, by, bz)]);
    }

    public void set(int bx, int by, int bz, Block b) {
        int si = (by - Level.MIN_Y) >> 4;
        if (sections[si] == null) {
            if (b == Blocks.AIR) return;
            sections[si] = new byte[4096];
        }
        sections[si][index(bx, by, bz)] = (byte) b.id();
        int col = (bx & 15) | (bz & 15) << 4;
        for (Map.Entry<Heightmap.Types, int[]> e : heightmaps.entrySet()) {
            int[] h = e.getValue();
            if (e.getKey().isOpaque().test(b.defaultBlockState())) {
                if (by + 1 > h[col]) h[col] = by + 1;
            } else if (by + 1 == h[col]) {
                int y = by - 1;
                while (y >= Level.MIN_Y && !e.getKey().isOpaque().test(block(bx, y, bz).defaultBlockState())) y--;
                h[col] = y + 1;
            }
        }
    }

    /** One above the highest block of the column that counts for the heightmap (MIN_Y if none). */
    public int getHeight(Heightmap.Types type, int bx, int bz) {
        return heightmaps.get(type)[(bx & 15) | (bz & 15) << 4];
    }

    private static int index(int bx, int by, int bz) {
        return ((by - Level.MIN_Y) & 15) << 8 | (bz & 15) << 4 | (bx & 15);
    }
}
