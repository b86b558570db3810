// Stand-in for Minecraft's PoiManager (net.minecraft.world.entity.ai.village.poi): the level's points of interest,
// kept up to date by Level.setBlock; no ticket is ever taken, so every POI has space.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class PoiManager {
    public enum Occupancy { IS_OCCUPIED, ANY }

    private final Map<BlockPos, PoiType> records = new HashMap<>();

    /** Called whenever a block is placed or generated: adds or drops the POI at that spot. */
    public void updateBlock(BlockPos pos, BlockState state) {
        Optional<PoiType> type = PoiTypes.forState(state);
        if (type.isPresent()) records.put(pos.immutable(), type.get());
        else records.remove(pos);
    }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) {
        if (occupancy == Occupancy.IS_OCCUPIED) return Optional.empty();
        long r2 = (long) radius * radius;
        return records.entrySet().stream()
                .filter(e -> e.getKey().distSqr(pos) <= r2)
                .filter(e -> type.test(BuiltInRegistries.POINT_OF_INTEREST_TYPE.wrapAsHolder(e.getValue())))
                .map(Map.Entry::getKey)
                .min(Comparator.comparingDouble(p -> p.distSqr(pos)));
    }
}
