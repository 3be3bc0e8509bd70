// Stand-in for Mojang's DataFixerUpper RecordCodecBuilder: a JSON object codec built from named fields,
// for the arities the mod uses (3, 5 and 11 fields).
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    /**
     * Public here, while in DataFixerUpper these builders come from MapCodec.forGetter rather than
     * a constructor.
     */
    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private static <O> Codec<O> codec(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return Codec.of(json -> {
            JsonObject object = json.getAsJsonObject();
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = fields.get(i).field.read(object);
            }
            return constructor.apply(values);
        }, value -> {
            JsonObject object = new JsonObject();
            fields.forEach(field -> field.writeTo(object, value));
            return object;
        });
    }

    private void writeTo(JsonObject object, O value) {
        field.write(object, getter.apply(value));
    }

    public static final class Instance<O> {
        /**
         * DataFixerUpper's Instance.group takes from 1 up to 16 fields.
         */
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                               RecordCodecBuilder<O, C> c) {
            return new P3<>(List.of(a, b, c));
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new P5<>(List.of(a, b, c, d, e));
        }

        public <A, B, C, D, E, G, H, I, J, K, L> P11<O, A, B, C, D, E, G, H, I, J, K, L> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, G> g,
                RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i, RecordCodecBuilder<O, J> j,
                RecordCodecBuilder<O, K> k, RecordCodecBuilder<O, L> l) {
            return new P11<>(List.of(a, b, c, d, e, g, h, i, j, k, l));
        }
    }

    public interface Function3<A, B, C, O> {
        O apply(A a, B b, C c);
    }

    public interface Function5<A, B, C, D, E, O> {
        O apply(A a, B b, C c, D d, E e);
    }

    public interface Function11<A, B, C, D, E, G, H, I, J, K, L, O> {
        O apply(A a, B b, C c, D d, E e, G g, H h, I i, J j, K k, L l);
    }

    @SuppressWarnings("unchecked")
    public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> fields) {
        /**
         * The instance argument is ignored here, while in DataFixerUpper it is the applicative
         * that joins the fields' results.
         */
        public Codec<O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
            return codec(fields, v -> constructor.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P5<O, A, B, C, D, E>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> constructor) {
            return codec(fields, v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P11<O, A, B, C, D, E, G, H, I, J, K, L>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance, Function11<A, B, C, D, E, G, H, I, J, K, L, O> constructor) {
            return codec(fields, v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4],
                    (G) v[5], (H) v[6], (I) v[7], (J) v[8], (K) v[9], (L) v[10]));
        }
    }
}
