// Stand-in for Minecraft's LootTable (net.minecraft.world.level.storage.loot): entries of items with a
// chance and a count range, rolled with the level's random; plus the entity loot tables by key.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LootTable {
    public static final LootTable EMPTY = new LootTable();
    private static final Registry<LootTable> ENTITY_TABLES = new Registry<>(Registries.LOOT_TABLE);

    static {
        entity("zombie", new Entry(0, 2, 1f, Items.ROTTEN_FLESH),
                new Entry(1, 1, 0.025f, Items.IRON_INGOT, Items.CARROT, Items.POTATO));
        entity("chicken", new Entry(0, 2, 1f, Items.FEATHER), new Entry(1, 1, 1f, Items.CHICKEN));
        entity("cow", new Entry(0, 2, 1f, Items.LEATHER), new Entry(1, 3, 1f, Items.BEEF));
        entity("pig", new Entry(1, 3, 1f, Items.PORKCHOP));
        entity("creeper", new Entry(0, 2, 1f, Items.GUNPOWDER));
        entity("enderman", new Entry(0, 1, 1f, Items.ENDER_PEARL));
        entity("skeleton", new Entry(0, 2, 1f, Items.BONE), new Entry(0, 2, 1f, Items.ARROW));
        entity("villager");
    }

    /** With the given chance, one of the items (picked evenly) in a count of min..max. */
    public record Entry(int min, int max, float chance, Item... items) {}

    private final List<Entry> entries;

    public LootTable(Entry... entries) {
        this.entries = List.of(entries);
    }

    private static void entity(String name, Entry... entries) {
        ENTITY_TABLES.register(Identifier.withDefaultNamespace("entities/" + name), new LootTable(entries));
    }

    /** The table for a key ("minecraft:entities/zombie"...), or EMPTY. */
    public static LootTable byKey(ResourceKey<LootTable> key) {
        LootTable t = ENTITY_TABLES.getValue(key);
        return t != null ? t : EMPTY;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().getRandom();
        List<ItemStack> out = new ArrayList<>();
        for (Entry e : entries) {
            // There is no looting bonus or on-fire cooking here, unlike the game's entity tables.
            if (e.chance() < 1f && random.nextFloat() >= e.chance()) continue;
            Item item = e.items()[e.items().length == 1 ? 0 : random.nextInt(e.items().length)];
            int n = e.min() + random.nextInt(e.max() - e.min() + 1);
            if (n > 0) out.add(new ItemStack(item, n));
        }
        return out;
    }
}
