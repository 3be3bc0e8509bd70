// Stand-in for Minecraft's Item: its id is its key in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    @Override
    public Item asItem() {
        return this;
    }
}
