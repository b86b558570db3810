// Stand-in for Minecraft's Relative (net.minecraft.world.entity): teleport parts taken relative to the current value.
package net.minecraft.world.entity;

public enum Relative {
    /**
     * Lacks the game's delta and rotate-delta members.
     */
    X, Y, Z, Y_ROT, X_ROT
}
