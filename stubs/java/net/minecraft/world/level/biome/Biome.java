// Stand-in for Minecraft's Biome (net.minecraft.world.level.biome): a biome kind, known by its registry id;
// where it lies is the ChunkGenerator's layout.
package net.minecraft.world.level.biome;

public final class Biome {
}
