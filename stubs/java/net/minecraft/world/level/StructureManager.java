// Stand-in for Minecraft's StructureManager (net.minecraft.world.level): looks up the generator's placed structures.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final ChunkGenerator generator;

    public StructureManager(ChunkGenerator generator) {
        this.generator = generator;
    }

    /** The start of that structure whose box holds pos, or INVALID_START. */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart s : generator.starts())
            if (s.getStructure() == structure && s.getBoundingBox().isInside(pos)) return s;
        return StructureStart.INVALID_START;
    }
}
