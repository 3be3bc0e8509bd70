// Stand-in for Minecraft's registries: every well-formed id names an entry, made on first use; tags list ids.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> byKey = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();
    private final Supplier<T> factory;

    public Registry(Supplier<T> factory) {
        this.factory = factory;
    }

    /**
     * Any unknown id gets a new entry here, so a lookup never fails; Minecraft's registries do not
     * grow on lookup, and the item and entity type registries give their default entry for an
     * unknown id.
     */
    public T get(ResourceLocation id) {
        return byKey.computeIfAbsent(id, key -> {
            T entry = factory.get();
            keys.put(entry, key);
            return entry;
        });
    }

    public ResourceLocation getKey(T entry) {
        return keys.get(entry);
    }

    public void tag(ResourceLocation tag, Set<ResourceLocation> ids) {
        tags.put(tag, ids);
    }

    public boolean isInTag(T entry, ResourceLocation tag) {
        return tags.getOrDefault(tag, Set.of()).contains(getKey(entry));
    }
}
