// Stand-in for Minecraft's Fluid (net.minecraft.world.level.material); the constants stand in for Fluids.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public final class Fluid {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid();
    public static final Fluid LAVA = new Fluid();

    private final FluidState state = new FluidState(this);

    private Fluid() {
    }

    public FluidState defaultFluidState() {
        return state;
    }

    /** The fluid tag this fluid belongs to (water or lava), null for EMPTY. */
    TagKey<Fluid> tag() {
        return this == WATER ? FluidTags.WATER : this == LAVA ? FluidTags.LAVA : null;
    }
}
