// Stand-in for Minecraft's ChunkGenerator (net.minecraft.world.level.chunk): the host's fixed, seed-independent
// flat world (bedrock, stone, dirt, grass at y 63) with a lake, a lava pool, a hill, a big cave, a village,
// a desert with a pyramid and an underground stronghold; plus where its structures and biomes are.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * fill copies blockAt into each chunk for y MIN_Y..TOP in one pass, with none of the game's
 * generation stages.
 */
public class ChunkGenerator {
    /** Highest y any generated block reaches. */
    private static final int TOP = 80;
    /** Village huts: north-west corners of 5x5 plank huts, each with a bed. */
    private static final int[][] HUTS = {{106, 26}, {128, 26}, {106, 50}, {128, 50}};
    public static final BlockPos BELL = new BlockPos(120, 64, 40);

    private final List<StructureStart> starts = new ArrayList<>();
    private final Holder<Biome> plains;
    private final Holder<Biome> desert;

    public ChunkGenerator(RegistryAccess access) {
        Registry<Structure> structures = access.lookupOrThrow(Registries.STRUCTURE);
        place(structures, "village_plains", new BoundingBox(104, 63, 24, 136, 72, 56));
        place(structures, "desert_pyramid", new BoundingBox(290, 63, -10, 310, 80, 10));
        place(structures, "stronghold", new BoundingBox(-170, 10, 130, -130, 35, 170));
        Registry<Biome> biomes = access.lookupOrThrow(Registries.BIOME);
        plains = holder(biomes, "plains");
        desert = holder(biomes, "desert");
    }

    private void place(Registry<Structure> structures, String id, BoundingBox box) {
        starts.add(new StructureStart(structures.getValue(Identifier.withDefaultNamespace(id)), box));
    }

    private static Holder<Biome> holder(Registry<Biome> biomes, String id) {
        Identifier key = Identifier.withDefaultNamespace(id);
        return biomes.listElements().filter(h -> h.key().identifier().equals(key)).findFirst().orElseThrow();
    }

    public List<StructureStart> starts() {
        return starts;
    }

    public Holder<Biome> getBiome(int x, int z) {
        return x >= 200 ? desert : plains;
    }

    /** Every block position the host world places a POI block at. */
    public List<BlockPos> poiBlocks() {
        List<BlockPos> out = new ArrayList<>(List.of(BELL));
        for (int[] h : HUTS) out.add(new BlockPos(h[0] + 2, 64, h[1] + 2));
        return out;
    }

    public void fill(ChunkAccess chunk) {
        for (int x = chunk.getX() << 4; x < (chunk.getX() << 4) + 16; x++)
            for (int z = chunk.getZ() << 4; z < (chunk.getZ() << 4) + 16; z++)
                for (int y = Level.MIN_Y; y <= TOP; y++) {
                    Block b = blockAt(x, y, z);
                    if (b != Blocks.AIR) chunk.set(x, y, z, b);
                }
    }

    public Block blockAt(int x, int y, int z) {
        if (y == Level.MIN_Y) return Blocks.BEDROCK;
        if (y <= 59) {
            if (in(x, y, z, 24, 38, -46, 36, 44, -34)) return Blocks.AIR; // big cave
            return y >= 19 && y <= 25 ? strongholdRoom(x, y, z) : Blocks.STONE;
        }
        if (y <= 63) {
            if (in(x, y, z, -12, 60, 30, 12, 63, 80)) return Blocks.WATER;   // lake
            if (in(x, y, z, 30, 63, 10, 33, 63, 13)) return Blocks.LAVA;    // lava pool
            if (x >= 200) return Blocks.SAND;                                // desert
            return y == 63 ? Blocks.GRASS_BLOCK : Blocks.DIRT;
        }
        if (in(x, y, z, -40, 64, -40, -28, 74, 40)) return Blocks.STONE;     // hill
        if (x >= 290 && y - 64 <= 10 - Math.max(Math.abs(x - 300), Math.abs(z))) return Blocks.SAND; // pyramid
        if (x == BELL.getX() && y == BELL.getY() && z == BELL.getZ()) return Blocks.BELL;
        for (int[] h : HUTS) {
            int dx = x - h[0], dz = z - h[1];
            if (dx < 0 || dx > 4 || dz < 0 || dz > 4 || y > 67) continue;
            if (y == 67) return Blocks.OAK_PLANKS;                            // roof
            if (dx == 2 && dz == 2 && y == 64) return Blocks.RED_BED;
            boolean wall = dx == 0 || dx == 4 || dz == 0 || dz == 4;
            boolean door = dx == 2 && dz == (h[1] < 40 ? 4 : 0) && y <= 65;   // doors face the bell
            return wall && !door ? Blocks.OAK_PLANKS : Blocks.AIR;
        }
        return Blocks.AIR;
    }

    /** The stronghold's portal room: stone-brick shell x -158..-142, y 19..25, z 142..158, a ring of
     *  end portal frames around (-150, 20, 150). */
    private static Block strongholdRoom(int x, int y, int z) {
        if (!in(x, y, z, -158, 19, 142, -142, 25, 158)) return Blocks.STONE;
        if (!in(x, y, z, -157, 20, 143, -143, 24, 157)) return Blocks.STONE_BRICKS;
        int dx = Math.abs(x + 150), dz = Math.abs(z - 150);
        if (y == 20 && (dx == 2) != (dz == 2) && dx <= 2 && dz <= 2) return Blocks.END_PORTAL_FRAME;
        return Blocks.AIR;
    }

    private static boolean in(int x, int y, int z, int x0, int y0, int z0, int x1, int y1, int z1) {
        return x >= x0 && x <= x1 && y >= y0 && y <= y1 && z >= z0 && z <= z1;
    }

    /** Nearest placed structure of the set within radius chunks (horizontal), at its box centre. */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> set,
                                                                     BlockPos pos, int radius, boolean skipKnown) {
        Pair<BlockPos, Holder<Structure>> best = null;
        // The level and skipKnown are ignored here, and only the fixed starts are checked against
        // a horizontal limit of radius*16 blocks, not by the game's placement search; at equal
        // distance a later start replaces an earlier one because of the <= test.
        double bestD = (double) radius * 16 * radius * 16;
        for (StructureStart s : starts) {
            Holder<Structure> h = set.stream().filter(x -> x.value() == s.getStructure()).findFirst().orElse(null);
            if (h == null) continue;
            BlockPos c = s.getBoundingBox().getCenter();
            double dx = c.getX() - pos.getX(), dz = c.getZ() - pos.getZ();
            if (dx * dx + dz * dz <= bestD) {
                bestD = dx * dx + dz * dz;
                best = Pair.of(c, h);
            }
        }
        return best;
    }
}
