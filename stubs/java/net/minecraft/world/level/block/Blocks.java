// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block): the blocks the mod and the host world use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluid;

/**
 * Defines only these blocks, each with one fixed hardness, collision flag and fluid, where the
 * game's Blocks defines every block with full properties.
 */
public final class Blocks {
    public static final Block AIR = plain("air", false, 0f);
    public static final Block STONE = plain("stone", true, 1.5f);
    public static final Block DIRT = plain("dirt", true, 0.5f);
    public static final Block GRASS_BLOCK = plain("grass_block", true, 0.6f);
    public static final Block SAND = plain("sand", true, 0.5f);
    public static final Block BEDROCK = plain("bedrock", true, -1f);
    public static final Block WATER = new Block("water", false, 100f, Fluid.WATER);
    public static final Block LAVA = new Block("lava", false, 100f, Fluid.LAVA);
    public static final Block COBBLESTONE = plain("cobblestone", true, 2f);
    public static final Block STONE_BRICKS = plain("stone_bricks", true, 1.5f);
    public static final Block OAK_PLANKS = plain("oak_planks", true, 2f);
    public static final Block FIRE = plain("fire", false, 0f);
    public static final Block SOUL_FIRE = plain("soul_fire", false, 0f);
    public static final Block CACTUS = plain("cactus", true, 0.4f);
    public static final Block SWEET_BERRY_BUSH = plain("sweet_berry_bush", false, 0f);
    public static final Block WITHER_ROSE = plain("wither_rose", false, 0f);
    public static final Block POWDER_SNOW = plain("powder_snow", false, 0.25f);
    public static final Block COBWEB = plain("cobweb", false, 4f);
    public static final Block MAGMA_BLOCK = plain("magma_block", true, 0.5f);
    public static final Block CAMPFIRE = plain("campfire", true, 2f);
    public static final Block SOUL_CAMPFIRE = plain("soul_campfire", true, 2f);
    public static final Block END_PORTAL_FRAME = plain("end_portal_frame", true, -1f);
    public static final Block BELL = plain("bell", true, 5f);
    public static final Block RED_BED = plain("red_bed", true, 0.2f);

    private Blocks() {
    }

    private static Block plain(String name, boolean solid, float hardness) {
        return new Block(name, solid, hardness, Fluid.EMPTY);
    }
}
