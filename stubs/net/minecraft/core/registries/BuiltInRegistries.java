// Stand-in for Minecraft's built-in registries: items (with the vanilla item tag minecraft:logs) and entity types.
package net.minecraft.core.registries;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Item::new);
    public static final Registry<EntityType> ENTITY_TYPE = new Registry<>(EntityType::new);

    static {
        Set<ResourceLocation> logs = new HashSet<>();
        for (String wood : new String[] {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"}) {
            for (String form : new String[] {"%s_log", "%s_wood", "stripped_%s_log", "stripped_%s_wood"}) {
                logs.add(ResourceLocation.withDefaultNamespace(form.formatted(wood)));
            }
        }
        for (String stem : new String[] {"crimson", "warped"}) {
            for (String form : new String[] {"%s_stem", "%s_hyphae", "stripped_%s_stem", "stripped_%s_hyphae"}) {
                logs.add(ResourceLocation.withDefaultNamespace(form.formatted(stem)));
            }
        }
        // The tag is fixed for the whole run here; in Minecraft tags come from data packs and can
        // change when they reload.
        ITEM.tag(ResourceLocation.withDefaultNamespace("logs"), logs);
    }
}
