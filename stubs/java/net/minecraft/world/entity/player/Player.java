// Stand-in for Minecraft's Player (net.minecraft.world.entity.player): a named living entity with an inventory
// (its selected stack is the main hand), experience level and a plain punch.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public int experienceLevel;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
    }

    public Inventory getInventory() { return inventory; }

    @Override public Component getName() { return Component.literal(name); }
    @Override public float getEyeHeight() { return 1.62f; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemSlot(slot, stack);
    }

    /**
     * The game's attack also scales damage by the attack cooldown and adds criticals, knockback
     * and sweeps; here it is one hit of the attack damage attribute.
     */
    public void attack(Entity target) {
        if (level() instanceof ServerLevel level)
            target.hurtServer(level, damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }
}
