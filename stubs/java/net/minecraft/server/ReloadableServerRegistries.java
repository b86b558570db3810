// Stand-in for Minecraft's ReloadableServerRegistries (net.minecraft.server): its Holder's loot table lookup.
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return LootTable.byKey(key);
        }
    }
}
