// Stand-in for Minecraft's HolderSet (net.minecraft.core): a plain list of holders.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

/**
 * An interface in Minecraft, but here a single final class.
 */
public final class HolderSet<T> {
    private final List<Holder<T>> contents;

    private HolderSet(List<Holder<T>> contents) {
        this.contents = contents;
    }

    public static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new HolderSet<>(List.copyOf(holders));
    }

    public Stream<Holder<T>> stream() {
        return contents.stream();
    }
}
