// Stand-in for DataFixerUpper's Codec (com.mojang.serialization): converts values to and from plain
// Map<String,Object> / List / Number / String / Boolean trees (which Gson can write and read back).
package com.mojang.serialization;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public interface Codec<A> {
    // Gson reads every number back as a Double, so numbers are decoded through Number.
    Codec<Double> DOUBLE = of(d -> d, o -> ((Number) o).doubleValue());

    Object encode(A value);

    /**
     * Bad data throws here, while DataFixerUpper's Codec returns an error DataResult instead.
     */
    A decode(Object data);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override public Object encode(A value) { return encoder.apply(value); }
            @Override public A decode(Object data) { return decoder.apply(data); }
        };
    }

    default Codec<List<A>> listOf() {
        return of(list -> list.stream().map(this::encode).collect(Collectors.toList()),
                data -> ((List<?>) data).stream().map(this::decode).collect(Collectors.toList()));
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
