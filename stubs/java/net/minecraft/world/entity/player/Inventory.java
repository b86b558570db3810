// Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player): 36 slots (0-8 the hotbar) and the
// selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /**
     * The game's inventory also holds armour and offhand slots beyond these 36.
     */
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getItem(int slot) { return items.get(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    public int getSelectedSlot() { return selected; }
    public ItemStack getSelectedItem() { return items.get(selected); }

    /** Merges into matching stacks, then fills empty slots; false (the rest left in stack) when it does not fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The game first tops up the selected hotbar slot and then the offhand; this stub merges
        // in plain slot order.
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (!items.get(i).isEmpty()) continue;
            int n = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(i, stack.copyWithCount(n));
            stack.shrink(n);
        }
        return stack.isEmpty();
    }
}
