/*
 * Renders a fixed-width side panel showing one selected quest for the local player: type badge,
 * title, id, wrapped description, status, progress bar, tasks, rewards, a claim button and
 * prerequisites. Each render re-reads the quest and its status from the client QuestManager. The
 * sections are stacked downward with a running y offset, so skipped sections take no space. With
 * no quest, only a placeholder box is drawn. Claiming is a left click on the button drawn by the
 * last render, which sends a complete-task packet to the server with an empty task id.
 */
package com.dalvalio.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.dalvalio.data.Quest;
import com.dalvalio.data.QuestReward;
import com.dalvalio.data.QuestTask;
import com.dalvalio.data.QuestType;
import com.dalvalio.manager.QuestManager;
import com.dalvalio.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class QuestDetailPanel {
    // Panel dimensions
    private static final int PANEL_WIDTH = 200;
    /**
     * Inset in pixels between the panel edge and its content, also used as the gap after the
     * separator.
     */
    private static final int PADDING = 8;
    
    // Background texture, tiled and darkened
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.withDefaultNamespace(
            "textures/block/dirt.png"
    );
    
    // State
    private Quest quest;
    private int x;
    private int y;
    /**
     * Height comes from setPosition and sizes the background, border and tile rows; where the
     * content is placed does not depend on it.
     */
    private int height;
    
    // Hover state
    private boolean claimButtonHovered = false;
    
    // Claim button bounds
    private int claimButtonX, claimButtonY;
    /**
     * The hover flag and button position are set during render and read by mouseClicked, so a
     * click claims only if the last render drew the button under the mouse; only the size here is
     * fixed.
     */
    private int claimButtonWidth = 80, claimButtonHeight = 20;
    
    public QuestDetailPanel() {
        this.quest = null;
    }
    
    public void setQuest(Quest quest) {
        this.quest = quest;
    }
    
    public Quest getQuest() {
        return quest;
    }
    
    public void setPosition(int x, int y, int height) {
        this.x = x;
        this.y = y;
        this.height = height;
    }
    
    public int getWidth() {
        return PANEL_WIDTH;
    }
    
    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        if (quest == null) {
            renderEmptyPanel(graphics);
            return;
        }
        
        Font font = Minecraft.getInstance().font;
        QuestManager manager = QuestManager.getClient();
        UUID playerId = getPlayerUUID();
        // The held quest is replaced by the manager's per-player view of the quest with the same
        // id, falling back to the held object when the id is unknown; because the field is
        // overwritten, mouseClicked later works on this refreshed instance.
        quest = manager.getPlayerQuest(playerId, manager.getQuest(quest.getId()).orElse(quest));
        QuestManager.QuestStatus status = manager.getQuestStatus(playerId, quest);
        
        // Draw background with texture effect
        graphics.pose().pushPose();
        // The translation lets the tile loop below draw from (0, 0) instead of adding x and y to
        // every blit.
        graphics.pose().translate(x, y, 0);
        
        // Tile the darkened texture over the panel
        int cols = (int) Math.ceil((double) PANEL_WIDTH / 32);
        // Tiles are 32 pixels; the 200-pixel width needs ceil(200 / 32) = 7 columns, and a height
        // of 100 needs 4 rows.
        int rows = (int) Math.ceil((double) height / 32);
        
        // The 0.25 shader colour darkens every tile to a quarter brightness; it is reset right
        // after so the border and text keep their own colours.
        RenderSystem.setShaderColor(0.25F, 0.25F, 0.25F, 1.0F);
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                // Edge tiles are cropped: the seventh column is 200 - 6 * 32 = 8 pixels wide, and
                // for height 100 the last row is 100 - 96 = 4 pixels tall.
                int w = Math.min(32, PANEL_WIDTH - i * 32);
                int h = Math.min(32, height - j * 32);
                graphics.blit(BACKGROUND_TEXTURE, i * 32, j * 32, 0, 0, w, h, 32, 32);
            }
        }
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        
        graphics.pose().popPose();
        
        // Draw border
        graphics.fill(x - 1, y - 1, x + PANEL_WIDTH + 1, y, 0xFFFFFFFF);
        graphics.fill(x - 1, y + height, x + PANEL_WIDTH + 1, y + height + 1, 0xFF555555);
        graphics.fill(x - 1, y, x, y + height, 0xFFFFFFFF);
        graphics.fill(x + PANEL_WIDTH, y, x + PANEL_WIDTH + 1, y + height, 0xFF555555);
        
        int contentY = y + PADDING;
        
        // Draw quest type badge
        QuestType type = quest.getType();
        String typeBadge = type.getIcon() + " " + type.getDisplayName();
        // The badge background is the text width plus 8 pixels, leaving 4 on each side of the
        // label drawn at an offset of 4.
        graphics.fill(x + PADDING, contentY, x + PADDING + font.width(typeBadge) + 8, contentY + 12, type.getDarkColor());
        graphics.drawString(font, typeBadge, x + PADDING + 4, contentY + 2, type.getColor());
        contentY += 18;
        
        // Draw quest title
        graphics.drawString(font, quest.getTitle(), x + PADDING, contentY, 0xFFFFFF);
        contentY += 12;
        
        // Draw quest ID
        graphics.drawString(font, "§7" + quest.getId(), x + PADDING, contentY, 0x777777);
        contentY += 14;
        
        // Draw description
        if (!quest.getDescription().isEmpty()) {
            // Wrap description text
            String desc = quest.getDescription();
            // Wrapping uses the 184 pixels between the two paddings, and each wrapped line
            // advances 10 pixels.
            int maxWidth = PANEL_WIDTH - PADDING * 2;
            String[] lines = wrapText(desc, maxWidth, font);
            for (String line : lines) {
                graphics.drawString(font, "§7" + line, x + PADDING, contentY, 0xAAAAAA);
                contentY += 10;
            }
            contentY += 4;
        }
        
        // Draw separator
        graphics.fill(x + PADDING, contentY, x + PANEL_WIDTH - PADDING, contentY + 1, 0xFF555555);
        contentY += PADDING;
        
        // Draw quest status
        String statusText = switch (status) {
            case COMPLETED -> "§a✔ Completed";
            case READY_TO_CLAIM -> "§e⚑ Ready to Claim!";
            case IN_PROGRESS -> "§f◐ In Progress";
            case LOCKED -> "§8✖ Locked";
        };
        graphics.drawString(font, statusText, x + PADDING, contentY, 0xFFFFFF);
        contentY += 14;
        
        // Draw progress bar
        if (status == QuestManager.QuestStatus.IN_PROGRESS || status == QuestManager.QuestStatus.READY_TO_CLAIM) {
            // Completed and locked quests show no bar, so the sections below move up for them.
            float progress = quest.getProgress();
            int barWidth = PANEL_WIDTH - PADDING * 2;
            int barHeight = 8;
            
            // Background
            graphics.fill(x + PADDING, contentY, x + PADDING + barWidth, contentY + barHeight, 0xFF333333);
            
            // Progress
            int fillWidth = (int) (barWidth * progress);
            int fillColor = status == QuestManager.QuestStatus.READY_TO_CLAIM ? 0xFF44FF44 : 0xFF4444FF;
            // The bar is 184 pixels wide, so a progress of 0.5 fills 92 of them; the int cast
            // truncates rather than rounds.
            graphics.fill(x + PADDING, contentY, x + PADDING + fillWidth, contentY + barHeight, fillColor);
            
            // Border
            graphics.fill(x + PADDING - 1, contentY - 1, x + PADDING + barWidth + 1, contentY, 0xFF555555);
            graphics.fill(x + PADDING - 1, contentY + barHeight, x + PADDING + barWidth + 1, contentY + barHeight + 1, 0xFF555555);
            
            contentY += barHeight + 4;
            
            // Progress text
            int percent = (int) (progress * 100);
            // Truncation means a progress of 0.999 displays as 99%.
            graphics.drawString(font, percent + "%", x + PADDING + barWidth / 2 - 10, contentY, 0xAAAAAA);
            contentY += 14;
        }
        
        // Draw tasks
        if (!quest.getTasks().isEmpty()) {
            graphics.drawString(font, "§fTasks:", x + PADDING, contentY, 0xFFFFFF);
            contentY += 12;
            
            for (QuestTask task : quest.getTasks()) {
                String taskIcon = task.isCompleted() ? "§a✔" : "§7○";
                String taskText = taskIcon + " " + formatTaskDescription(task);
                graphics.drawString(font, taskText, x + PADDING + 4, contentY, 0xAAAAAA);
                contentY += 10;
            }
            contentY += 4;
        }
        
        // Draw rewards
        if (!quest.getRewards().isEmpty()) {
            graphics.drawString(font, "§fRewards:", x + PADDING, contentY, 0xFFFFFF);
            contentY += 12;
            
            for (QuestReward reward : quest.getRewards()) {
                String rewardText = formatRewardDescription(reward);
                
                // Draw reward icon if it's an item
                if (QuestReward.TYPE_ITEM.equals(reward.type())) {
                    // Item rewards get a 16-pixel item icon with the text shifted right past it;
                    // all other reward types get a star prefix instead.
                    ItemStack stack = getIconStack(reward.value());
                    graphics.renderItem(stack, x + PADDING + 2, contentY - 2);
                    graphics.drawString(font, "§e" + rewardText, x + PADDING + 20, contentY + 2, 0xFFFF55);
                } else {
                    graphics.drawString(font, "§e★ " + rewardText, x + PADDING + 4, contentY, 0xFFFF55);
                }
                contentY += 14;
            }
            contentY += 4;
        }
        
        // Draw claim button if ready
        if (status == QuestManager.QuestStatus.READY_TO_CLAIM) {
            // The button bounds are stored here for mouseClicked, and the hover test compares the
            // current mouse position against them.
            claimButtonX = x + PADDING;
            claimButtonY = contentY;
            claimButtonHovered = mouseX >= claimButtonX && mouseX < claimButtonX + claimButtonWidth &&
                    mouseY >= claimButtonY && mouseY < claimButtonY + claimButtonHeight;
            
            int btnColor = claimButtonHovered ? 0xFF55AA55 : 0xFF228822;
            graphics.fill(claimButtonX, claimButtonY, claimButtonX + claimButtonWidth, claimButtonY + claimButtonHeight, btnColor);
            graphics.fill(claimButtonX - 1, claimButtonY - 1, claimButtonX + claimButtonWidth + 1, claimButtonY, 0xFFFFFFFF);
            graphics.fill(claimButtonX - 1, claimButtonY + claimButtonHeight, claimButtonX + claimButtonWidth + 1, claimButtonY + claimButtonHeight + 1, 0xFF555555);
            
            graphics.drawCenteredString(font, "Claim!", claimButtonX + claimButtonWidth / 2, claimButtonY + 6, 0xFFFFFF);
            contentY += claimButtonHeight + 8;
        }
        
        // Draw dependencies info
        if (!quest.getDependencies().isEmpty()) {
            graphics.drawString(font, "§7Requires:", x + PADDING, contentY, 0x777777);
            contentY += 10;
            for (String depId : quest.getDependencies()) {
                // contentY is copied because the lambda can only capture an effectively final
                // value; the row still advances when the dependency id is not found, leaving a
                // blank line.
                int depY = contentY;
                manager.getQuest(depId).ifPresent(dep -> {
                    boolean completed = manager.hasCompletedQuest(playerId, depId);
                    String depIcon = completed ? "§a✔" : "§c✖";
                    graphics.drawString(font, depIcon + " §7" + dep.getTitle(), x + PADDING + 4, depY, 0x777777);
                });
                contentY += 10;
            }
        }
    }
    
    private void renderEmptyPanel(GuiGraphics graphics) {
        Font font = Minecraft.getInstance().font;
        
        // Background
        graphics.fill(x, y, x + PANEL_WIDTH, y + height, 0xC0101010);
        
        // Border
        graphics.fill(x - 1, y - 1, x + PANEL_WIDTH + 1, y, 0xFF555555);
        graphics.fill(x - 1, y + height, x + PANEL_WIDTH + 1, y + height + 1, 0xFF555555);
        graphics.fill(x - 1, y, x, y + height, 0xFF555555);
        graphics.fill(x + PANEL_WIDTH, y, x + PANEL_WIDTH + 1, y + height, 0xFF555555);
        
        // Empty message
        graphics.drawCenteredString(font, "§7Select a quest", x + PANEL_WIDTH / 2, y + height / 2 - 4, 0x777777);
    }
    
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Nothing can be clicked while the panel is empty.
        if (quest == null) return false;
        
        QuestManager manager = QuestManager.getClient();
        UUID playerId = getPlayerUUID();
        // Status is checked again at click time, so the button does nothing if the quest is no
        // longer ready, even though it was drawn.
        QuestManager.QuestStatus status = manager.getQuestStatus(playerId, quest);
        
        // Claim button clicked (only if ready to claim)
        if (status == QuestManager.QuestStatus.READY_TO_CLAIM && claimButtonHovered && button == 0) {
            // The quest is claimed by sending its id with an empty task id, and the level-up sound
            // plays locally straight after sending.
            NetworkHandler.sendCompleteTaskToServer(quest.getId(), "", Minecraft.getInstance().player.registryAccess());
            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.PLAYER_LEVELUP, 1.0F)
            );
            return true;
        }
        
        return false;
    }
    
    private String formatTaskDescription(QuestTask task) {
        // Known task types map to a verb, and anything else falls back to "Complete"; for example,
        // a gather task with 2 of 5 done reads "Collect <target> (2/5)".
        String typeLabel = switch (task.type()) {
            case "gather" -> "Collect";
            case "kill" -> "Kill";
            case "craft" -> "Craft";
            case "submit" -> "Submit";
            case "exploration" -> "Visit";
            default -> "Complete";
        };
        return typeLabel + " " + task.target() + " (" + 
               task.currentCount() + "/" + task.requiredCount() + ")";
    }
    
    private String formatRewardDescription(QuestReward reward) {
        return switch (reward.type()) {
            // Item rewards drop the minecraft: prefix, so 3 of minecraft:diamond reads "3x
            // diamond"; command rewards hide their value, and unknown types show the raw value.
            case QuestReward.TYPE_ITEM -> reward.count() + "x " + reward.value().replace("minecraft:", "");
            case QuestReward.TYPE_XP -> reward.count() + " XP";
            case QuestReward.TYPE_COMMAND -> "Special reward";
            default -> reward.value();
        };
    }

    private String[] wrapText(String text, int maxWidth, Font font) {
        // Text that already fits is returned as a single line without splitting.
        if (font.width(text) <= maxWidth) {
            return new String[] { text };
        }
        
        List<String> lines = new ArrayList<>();
        StringBuilder currentLine = new StringBuilder();
        String[] words = text.split(" ");
        
        for (String word : words) {
            // A word moves to a new line only when the current line is non-empty, so a single word
            // wider than maxWidth stays whole on its own line; the width test includes the
            // trailing space already in currentLine.
            if (font.width(currentLine + word) > maxWidth && !currentLine.isEmpty()) {
                lines.add(currentLine.toString().trim());
                currentLine = new StringBuilder();
            }
            currentLine.append(word).append(" ");
        }
        
        // The last partial line is flushed here, and trim removes the space appended after each
        // word.
        if (!currentLine.isEmpty()) {
            lines.add(currentLine.toString().trim());
        }
        
        return lines.toArray(new String[0]);
    }
    
    private ItemStack getIconStack(String itemId) {
        // An id that fails to parse falls back to a barrier icon instead of throwing during
        // render.
        try {
            ResourceLocation loc = ResourceLocation.parse(itemId);
            return new ItemStack(BuiltInRegistries.ITEM.get(loc));
        } catch (Exception e) {
            return new ItemStack(Items.BARRIER);
        }
    }
    
    private UUID getPlayerUUID() {
        if (Minecraft.getInstance().player != null) {
            return Minecraft.getInstance().player.getUUID();
        }
        // Without a local player, a random UUID is used, so status and completion lookups run
        // against an id that no player owns.
        return UUID.randomUUID();
    }
}
