// Stand-in for Minecraft's Structure (net.minecraft.world.level.levelgen.structure): a structure kind, known by its
// registry id; where it stands is the ChunkGenerator's layout.
package net.minecraft.world.level.levelgen.structure;

public final class Structure {
}
