// Stand-in for Minecraft's DataComponentType (net.minecraft.core.component): a typed item component key.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;

public record DataComponentType<T>(Identifier id) {}
