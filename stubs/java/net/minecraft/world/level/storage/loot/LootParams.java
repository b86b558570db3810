// Stand-in for Minecraft's LootParams (net.minecraft.world.level.storage.loot): the level a loot roll
// uses (its random), built from the parameters the roll's set requires.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;

    private LootParams(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** Fails when a parameter the set requires is missing, as the game's does. */
        public LootParams create(LootContextParamSet set) {
            // Extra parameters pass here, unlike the game, which rejects ones the set does not
            // allow.
            for (LootContextParam<?> p : set.required())
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameter: " + p.name());
            return new LootParams(level);
        }
    }
}
