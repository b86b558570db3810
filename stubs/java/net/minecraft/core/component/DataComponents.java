// Stand-in for Minecraft's DataComponents (net.minecraft.core.component): the item components used here.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME =
            new DataComponentType<>(Identifier.withDefaultNamespace("custom_name"));

    private DataComponents() {}
}
