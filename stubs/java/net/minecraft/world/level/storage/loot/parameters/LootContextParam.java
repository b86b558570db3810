// Stand-in for Minecraft's loot context key (net.minecraft.util.context.ContextKey): a typed parameter name.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;

public record LootContextParam<T>(Identifier name) {}
