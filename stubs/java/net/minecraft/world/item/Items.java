// Stand-in for Minecraft's Items (net.minecraft.world.item): the items used here, registered in
// BuiltInRegistries.ITEM with the game's stack sizes and rarities.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only these items, in field order, unlike the game's Items, which holds every item.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item EMERALD = register("emerald");
    public static final Item DIAMOND = register("diamond");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item ENDER_PEARL = register("ender_pearl", 16, Rarity.COMMON);
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item BREAD = register("bread");
    public static final Item DIRT = register("dirt");
    public static final Item FEATHER = register("feather");
    public static final Item CHICKEN = register("chicken");
    public static final Item LEATHER = register("leather");
    public static final Item BEEF = register("beef");
    public static final Item PORKCHOP = register("porkchop");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item CARROT = register("carrot");
    public static final Item POTATO = register("potato");
    public static final Item BONE = register("bone");
    public static final Item ARROW = register("arrow");
    public static final Item WHEAT = register("wheat");
    public static final Item IRON_HELMET = register("iron_helmet", 1, Rarity.COMMON);
    public static final Item IRON_BOOTS = register("iron_boots", 1, Rarity.COMMON);
    public static final Item IRON_SWORD = register("iron_sword", 1, Rarity.COMMON);

    private Items() {}

    private static Item register(String name) {
        return register(name, 64, Rarity.COMMON);
    }

    private static Item register(String name, int maxStackSize, Rarity rarity) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), new Item(maxStackSize, rarity));
    }
}
