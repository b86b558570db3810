// Stand-in for Minecraft's LootContextParamSets (net.minecraft.world.level.storage.loot.parameters).
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    /**
     * Only the required keys; the game's set also allows optional ones, such as the attacker.
     */
    public static final LootContextParamSet ENTITY = new LootContextParamSet("entity", Set.of(
            LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN, LootContextParams.DAMAGE_SOURCE));

    private LootContextParamSets() {}
}
