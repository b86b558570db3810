// Stand-in for Minecraft's FluidState (net.minecraft.world.level.material): always a source of its fluid.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluid.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        // Only the fluid's one tag matches; the game checks every tag the fluid belongs to.
        return tag.equals(fluid.tag());
    }
}
