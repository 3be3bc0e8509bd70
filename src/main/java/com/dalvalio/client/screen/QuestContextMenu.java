/*
 * Draws a small popup list of labelled actions for one quest and runs the chosen action on a left
 * click. Items are appended through chained addItem and addSeparator calls, and createForQuest
 * builds the edit, connect, disconnect and delete layout. render both draws the menu and records
 * which row is under the mouse, and mouseClicked acts on that recorded row, so render must run
 * before clicks are handled. Once hidden, the menu neither draws nor consumes clicks.
 */
package com.dalvalio.client.screen;

import com.dalvalio.data.Quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

public class QuestContextMenu {
    private final Quest quest;
    private final int x;
    private final int y;
    private final List<MenuItem> items = new ArrayList<>();
    private int width = 100;
    private int itemHeight = 16;
    private int hoveredIndex = -1;
    private boolean visible = true;

    public QuestContextMenu(Quest quest, int x, int y) {
        this.quest = quest;
        this.x = x;
        this.y = y;
    }

    public QuestContextMenu addItem(String label, Runnable action) {
        items.add(new MenuItem(label, action, false));
        return this;
    }

    public QuestContextMenu addItem(String label, Runnable action, boolean destructive) {
        items.add(new MenuItem(label, action, destructive));
        return this;
    }

    public QuestContextMenu addSeparator() {
        items.add(new MenuItem("---", null, false));
        return this;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!visible) return;

        // Each row is 16 pixels, plus 4 pixels of padding in total; the six rows built by
        // createForQuest give 6 * 16 + 4 = 100.
        int height = items.size() * itemHeight + 4;

        // Background
        graphics.fill(x, y, x + width, y + height, 0xF0101010);
        // Light top and left edges and dark bottom and right edges give the box a raised look.
        graphics.fill(x - 1, y - 1, x + width + 1, y, 0xFFFFFFFF);
        graphics.fill(x - 1, y + height, x + width + 1, y + height + 1, 0xFF555555);
        graphics.fill(x - 1, y, x, y + height, 0xFFFFFFFF);
        graphics.fill(x + width, y, x + width + 1, y + height, 0xFF555555);

        // Items
        hoveredIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            int itemY = y + 2 + i * itemHeight;

            // A separator takes a full row but draws only a one-pixel line, and it never becomes
            // the hovered row.
            if (item.isSeparator()) {
                graphics.fill(x + 4, itemY + itemHeight / 2, x + width - 4, itemY + itemHeight / 2 + 1, 0xFF555555);
                continue;
            }

            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= itemY && mouseY < itemY + itemHeight;
            if (hovered) {
                hoveredIndex = i;
                graphics.fill(x + 1, itemY, x + width - 1, itemY + itemHeight, 0x80FFFFFF);
            }

            int textColor = item.destructive ? 0xFFFF5555 : 0xFFFFFFFF;
            // Destructive items stay red whether hovered or not; other items are white under the
            // mouse and grey otherwise.
            if (!hovered && !item.destructive) {
                textColor = 0xFFAAAAAA;
            }

            graphics.drawString(Minecraft.getInstance().font, item.label, x + 6, itemY + 4, textColor);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible) return false;

        int height = items.size() * itemHeight + 4;
        // A click anywhere outside the box closes the menu and is still reported as handled.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            hide();
            return true;
        }

        // hoveredIndex comes from the last render, not from these click coordinates.
        if (button == 0 && hoveredIndex >= 0 && hoveredIndex < items.size()) {
            MenuItem item = items.get(hoveredIndex);
            if (!item.isSeparator() && item.action != null) {
                Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F)
                );
                item.action.run();
                hide();
                return true;
            }
        }

        // Clicks inside the menu that hit no action are consumed but leave it open.
        return true;
    }

    public void hide() {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public Quest getQuest() {
        return quest;
    }

    private record MenuItem(String label, Runnable action, boolean destructive) {
        boolean isSeparator() {
            // Separators are recognised by their label alone, so any item labelled "---" is
            // treated as one.
            return "---".equals(label);
        }
    }

    public static QuestContextMenu createForQuest(Quest quest, int x, int y, 
                                                  Runnable onEdit, Runnable onDelete,
                                                  Runnable onConnect, Runnable onDisconnect) {
        return new QuestContextMenu(quest, x, y)
                .addItem("Edit Quest", onEdit)
                .addSeparator()
                .addItem("Connect From...", onConnect)
                .addItem("Remove Connections", onDisconnect)
                .addSeparator()
                .addItem("Delete Quest", onDelete, true);
    }
}
