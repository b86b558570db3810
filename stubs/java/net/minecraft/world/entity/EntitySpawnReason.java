// Stand-in for Minecraft's EntitySpawnReason (net.minecraft.world.entity): why an entity was created.
package net.minecraft.world.entity;

/**
 * Only three of the game's spawn reasons.
 */
public enum EntitySpawnReason {
    COMMAND, TRIGGERED, LOAD
}
