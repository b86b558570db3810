// Stand-in for Minecraft's EquipmentSlot (net.minecraft.world.entity): hands and armour slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Lacks the game's BODY slot.
     */
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
