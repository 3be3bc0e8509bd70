// Stand-in for Minecraft's player Inventory: 36 slots and an offhand; add merges up to 64 a stack and leaves
// in the stack what does not fit.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    /**
     * A single stack here, while Minecraft's Inventory holds the offhand as a one-element list.
     */
    public ItemStack offhand = ItemStack.EMPTY;

    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && slot.getItem() == stack.getItem()) {
                int moved = Math.min(ItemStack.MAX_STACK_SIZE - slot.getCount(), stack.getCount());
                slot.setCount(slot.getCount() + moved);
                stack.setCount(stack.getCount() - moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(ItemStack.MAX_STACK_SIZE, stack.getCount());
                items.set(i, new ItemStack(stack.getItem(), moved));
                stack.setCount(stack.getCount() - moved);
            }
        }
        return stack.isEmpty();
    }
}
