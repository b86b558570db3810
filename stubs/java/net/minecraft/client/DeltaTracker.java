// Stand-in for Minecraft's DeltaTracker (net.minecraft.client): the partial tick of a frame.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
