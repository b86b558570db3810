// Stand-in for Minecraft's Item (net.minecraft.world.item): stack size, rarity, and a name from its id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {
    private final int maxStackSize;
    final Rarity rarity;

    public Item(int maxStackSize, Rarity rarity) {
        this.maxStackSize = maxStackSize;
        this.rarity = rarity;
    }

    /** "iron_helmet" -> "Iron Helmet". */
    public Component getName() {
        // The game gives a translatable name from the item's description id; this stub builds
        // English text from the id path.
        StringBuilder sb = new StringBuilder();
        for (String w : BuiltInRegistries.ITEM.getKey(this).getPath().split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return Component.literal(sb.toString());
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
