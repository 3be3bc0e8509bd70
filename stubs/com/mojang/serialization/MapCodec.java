// Stand-in for Mojang's DataFixerUpper MapCodec: one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Codec<A> codec;
    private final String name;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(Codec<A> codec, String name, boolean optional, A defaultValue) {
        this.codec = codec;
        this.name = name;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public A read(JsonObject object) {
        JsonElement json = object.get(name);
        if (json == null || json.isJsonNull()) {
            if (optional) return defaultValue;
            // Here a missing required key throws; Mojang's MapCodec returns a DataResult error
            // instead.
            throw new IllegalStateException("No key " + name);
        }
        return codec.read(json);
    }

    public void write(JsonObject object, A value) {
        object.add(name, codec.write(value));
    }
}
