// Stand-in for DataFixerUpper's RecordCodecBuilder (com.mojang.serialization.codecs): a record codec built from
// named fields; a record encodes to a Map<String,Object> of its fields. Groups of 2 fields.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of O holding an F, or (after apply) the whole record with F = O. */
public final class RecordCodecBuilder<O, F> {
    private final BiConsumer<O, Map<String, Object>> encoder;
    private final Function<Map<?, ?>, F> decoder;

    private RecordCodecBuilder(BiConsumer<O, Map<String, Object>> encoder, Function<Map<?, ?>, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, String name, Codec<F> codec) {
        // A missing key reaches the field codec as null here, while DataFixerUpper reports it as
        // an error.
        return new RecordCodecBuilder<>((o, map) -> map.put(name, codec.encode(getter.apply(o))),
                map -> codec.decode(map.get(name)));
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return Codec.of(o -> {
            Map<String, Object> map = new LinkedHashMap<>();
            built.encoder.accept(o, map);
            return map;
        }, data -> built.decoder.apply((Map<?, ?>) data));
    }

    /** The record builder over the given fields: decodes each field, then calls the constructor with them. */
    private static <O> RecordCodecBuilder<O, O> product(List<RecordCodecBuilder<O, ?>> fields, Function<List<Object>, O> ctor) {
        return new RecordCodecBuilder<>((o, map) -> fields.forEach(f -> f.encoder.accept(o, map)), map -> {
            List<Object> values = new ArrayList<>();
            for (RecordCodecBuilder<O, ?> f : fields) values.add(f.decoder.apply(map));
            return ctor.apply(values);
        });
    }

    public static final class Instance<O> {
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) {
            return new P2<>(a, b);
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<T1, T2, O> ctor) {
            return product(List.of(a, b), v -> ctor.apply((T1) v.get(0), (T2) v.get(1)));
        }
    }
}
