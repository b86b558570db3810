// Stand-in for Minecraft's PoiType (net.minecraft.world.entity.ai.village.poi): a point of interest kind, by block.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record PoiType(Block block) {
    public boolean is(BlockState state) {
        return state.is(block);
    }
}
