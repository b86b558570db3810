// Stand-in for Minecraft's PoiTypes (net.minecraft.world.entity.ai.village.poi): registers the POI kinds.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    public static final PoiType MEETING = register("meeting", new PoiType(Blocks.BELL));
    /**
     * Only the red bed counts here; the game's home type takes the head half of a bed of every
     * colour.
     */
    public static final PoiType HOME = register("home", new PoiType(Blocks.RED_BED));

    private PoiTypes() {
    }

    private static PoiType register(String name, PoiType type) {
        return BuiltInRegistries.POINT_OF_INTEREST_TYPE.register(Identifier.withDefaultNamespace(name), type);
    }

    public static Optional<PoiType> forState(BlockState state) {
        return Stream.of(MEETING, HOME).filter(t -> t.is(state)).findFirst();
    }
}
