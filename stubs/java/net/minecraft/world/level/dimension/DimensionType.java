// Stand-in for Minecraft's DimensionType (net.minecraft.world.level.dimension): only what the mod asks of it.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, -64, 384);
}
