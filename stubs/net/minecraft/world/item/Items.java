// Stand-in for Minecraft's Items: the ones the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads items from the registry; Minecraft's Items registers them.
 */
public class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("air"));
    public static final Item BOOK = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("book"));
    public static final Item BARRIER = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("barrier"));
}
