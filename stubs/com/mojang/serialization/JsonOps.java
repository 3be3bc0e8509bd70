// Stand-in for Mojang's DataFixerUpper JsonOps: the stand-in codecs only speak Gson's JSON.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
