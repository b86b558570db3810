// Stand-in for Minecraft's SoundEvents (net.minecraft.sounds): the sounds used here.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent(Identifier.withDefaultNamespace("entity.enderman.teleport"));
    public static final SoundEvent BOAT_PADDLE_WATER = new SoundEvent(Identifier.withDefaultNamespace("entity.boat.paddle_water"));

    private SoundEvents() {}
}
