// Stand-in for Minecraft's ItemEntity (net.minecraft.world.entity.item): a dropped stack that falls to the ground.
package net.minecraft.world.entity.item;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's item entity, this one has no pickup delay, no merging with nearby stacks and
 * no despawn timer.
 */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        item = stack;
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    public ItemStack getItem() { return item; }

    @Override
    protected void addAdditionalSaveData(Map<String, Object> m) {
        m.put("item", ItemStack.OPTIONAL_CODEC.encode(item));
    }

    @Override
    protected void readAdditionalSaveData(Map<String, Object> m) {
        if (m.containsKey("item")) item = ItemStack.OPTIONAL_CODEC.decode(m.get("item"));
    }
}
