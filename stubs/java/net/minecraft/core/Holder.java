// Stand-in for Minecraft's Holder (net.minecraft.core): a reference to a registry value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** A registered value together with its key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {}
}
