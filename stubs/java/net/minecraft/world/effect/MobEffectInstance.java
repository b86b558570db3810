// Stand-in for Minecraft's MobEffectInstance (net.minecraft.world.effect): an effect with time left
// (amplifier and display flags are accepted but not used here).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier,
                             boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    /** One tick passes; true while time is left. */
    public boolean tick() {
        // Here -1 is not infinite, unlike Minecraft.
        return --duration > 0;
    }
}
