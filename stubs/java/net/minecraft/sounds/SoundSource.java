// Stand-in for Minecraft's SoundSource (net.minecraft.sounds): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only two of Minecraft's sound categories.
     */
    NEUTRAL, PLAYERS
}
