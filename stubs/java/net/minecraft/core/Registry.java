// Stand-in for Minecraft's Registry (net.minecraft.core): id <-> value map in insertion order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public <V extends T> V register(Identifier id, V value) {
        // A repeated id quietly replaces the old value here, while Minecraft's registry throws on
        // a duplicate key.
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }

    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public T getValue(ResourceKey<T> key) {
        return byId.get(key.identifier());
    }

    public Stream<Holder.Reference<T>> listElements() {
        return byId.entrySet().stream().map(e -> new Holder.Reference<>(ResourceKey.create(key, e.getKey()), e.getValue()));
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        Identifier id = ids.get(value);
        if (id == null) throw new IllegalArgumentException("Not registered in " + key.identifier() + ": " + value);
        return new Holder.Reference<>(ResourceKey.create(key, id), value);
    }
}
