// Stand-in for Minecraft's loot context key set (net.minecraft.util.context.ContextKeySet): required parameters.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public record LootContextParamSet(String name, Set<LootContextParam<?>> required) {}
