// Stand-in for Mojang's DataFixerUpper Codec: a working JSON-only replacement (the mod's save file and packets).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Codec<A> {
    Codec<String> STRING = primitive(JsonPrimitive::isString, JsonElement::getAsString, JsonPrimitive::new);
    Codec<Integer> INT = primitive(JsonPrimitive::isNumber, JsonElement::getAsInt, JsonPrimitive::new);
    Codec<Double> DOUBLE = primitive(JsonPrimitive::isNumber, JsonElement::getAsDouble, JsonPrimitive::new);

    JsonElement write(A value);

    /** Throws a RuntimeException when the JSON does not fit. */
    A read(JsonElement json);

    static <A> Codec<A> of(Function<JsonElement, A> reader, Function<A, JsonElement> writer) {
        return new Codec<>() {
            public JsonElement write(A value) { return writer.apply(value); }
            public A read(JsonElement json) { return reader.apply(json); }
        };
    }

    private static <A> Codec<A> primitive(Predicate<JsonPrimitive> fits, Function<JsonElement, A> reader, Function<A, JsonElement> writer) {
        return of(json -> {
            if (!fits.test(json.getAsJsonPrimitive())) throw new IllegalStateException("Wrong type: " + json);
            return reader.apply(json);
        }, writer);
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            List<A> list = new ArrayList<>();
            json.getAsJsonArray().forEach(element -> list.add(read(element)));
            return list;
        }, list -> {
            JsonArray array = new JsonArray();
            list.forEach(value -> array.add(write(value)));
            return array;
        });
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(json -> to.apply(read(json)), value -> write(from.apply(value)));
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(this, name, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(this, name, true, defaultValue);
    }

    /**
     * The ops argument is ignored here and the result is always Gson JSON, whereas
     * DataFixerUpper's encodeStart writes in the format of the given DynamicOps; a failure here
     * also carries no message.
     */
    default DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
        try {
            return DataResult.success(write(value));
        } catch (RuntimeException e) {
            return DataResult.error();
        }
    }

    /**
     * As in encodeStart, ops is ignored here.
     */
    default DataResult<Pair<A, JsonElement>> decode(JsonOps ops, JsonElement json) {
        try {
            return DataResult.success(Pair.of(read(json), json));
        } catch (RuntimeException e) {
            return DataResult.error();
        }
    }
}
