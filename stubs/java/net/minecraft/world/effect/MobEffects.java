// Stand-in for Minecraft's MobEffects (net.minecraft.world.effect): registered effect holders.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    /**
     * Only water breathing exists here; the game registers every effect.
     */
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing");

    private MobEffects() {}

    private static Holder<MobEffect> register(String name) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(
                BuiltInRegistries.MOB_EFFECT.register(Identifier.withDefaultNamespace(name), new MobEffect()));
    }
}
