/*
 * Shows a quest-completion popup. Each frame it draws the advancement toast background, the
 * quest's icon item, a header tinted by the quest type and the quest title. It stays visible until
 * five seconds have passed, and add is how instances get queued.
 */
package com.dalvalio.client.toasts;

import com.dalvalio.data.Quest;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class QuestToast implements Toast {
    
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("toast/advancement");
    
    private final Quest quest;
    
    public QuestToast(Quest quest) {
        this.quest = quest;
    }
    
    @Override
    public Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        graphics.blitSprite(TEXTURE, 0, 0, this.width(), this.height());
        
        ItemStack icon = ItemStack.EMPTY;
        try {
            // The icon id is parsed again on every render call; a string that ResourceLocation
            // rejects throws and falls through to the book below.
            ResourceLocation loc = ResourceLocation.parse(quest.getIconItem());
            icon = new ItemStack(BuiltInRegistries.ITEM.get(loc));
        } catch (Exception e) {
            icon = new ItemStack(Items.BOOK);
        }
        
        graphics.renderFakeItem(icon, 8, 8);
        
        // The header colour is fully opaque via getArgbColor; the title uses -1, which as an int
        // is 0xFFFFFFFF, opaque white.
        graphics.drawString(toastComponent.getMinecraft().font, "Quest Completed!", 30, 7, quest.getType().getArgbColor(), false);
        graphics.drawString(toastComponent.getMinecraft().font, quest.getTitle(), 30, 18, -1, false);
        
        return timeSinceLastVisible >= 5000L ? Visibility.HIDE : Visibility.SHOW;
    }
    
    public static void add(ToastComponent toastComponent, Quest quest) {
        toastComponent.addToast(new QuestToast(quest));
    }
}
