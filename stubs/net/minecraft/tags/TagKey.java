// Stand-in for Minecraft's TagKey: a tag of a registry.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(Registry<T> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(Registry<T> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }
}
