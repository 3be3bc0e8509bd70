/*
 * A client-side dialog for editing one quest, either an existing quest or a blank one placed at
 * given coordinates. init lays the widgets out in a centred panel and fills them from the
 * MutableQuest. The button callbacks switch the quest type and reward type, which are kept in
 * fields that render reads to pick labels, the colour swatch and the visibility of the reward
 * count field. The Done button runs saveQuest, which writes the widget values back into the
 * MutableQuest and checks the ID. It then adds or updates the quest in the client QuestManager,
 * sends it to the server as JSON, and returns to the parent screen.
 */
package com.dalvalio.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.dalvalio.data.MutableQuest;
import com.dalvalio.data.Quest;
import com.dalvalio.data.QuestReward;
import com.dalvalio.data.QuestTask;
import com.dalvalio.data.QuestType;
import com.dalvalio.manager.QuestManager;
import com.dalvalio.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class QuestEditDialog extends Screen {

    private final Screen parent;
    /**
     * Every edit goes into this object, and it reaches the manager only through toQuest in
     * saveQuest, so Cancel leaves the manager untouched.
     */
    private final MutableQuest quest;
    /**
     * Decides whether the ID field can be edited, which title is drawn, whether saving calls
     * addQuest or updateQuest, and whether the ID collision check runs.
     */
    private final boolean isNewQuest;

    // Current editing state
    private QuestType activeType;

    // Widgets
    private EditBox idField;
    private EditBox titleField;
    private EditBox groupField;
    private EditBox descriptionField;
    private EditBox iconField;

    // Task Widgets (single task)
    private EditBox targetField;
    private EditBox countField;

    // Reward Widgets (single reward)
    private Button rewardTypeButton;
    private EditBox rewardValueField;
    private EditBox rewardCountField;
    /**
     * Only "ITEM" and "XP" are ever assigned. Every comparison checks for "ITEM", so any other
     * value is handled as XP.
     */
    private String activeRewardType = "ITEM"; // ITEM or XP

    // Layout
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    // Background tile reuse
    private static final ResourceLocation BACKGROUND_TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/block/dirt.png");

    public QuestEditDialog(Screen parent, Quest quest) {
        super(Component.translatable("screen.dalvalio.edit_quest"));
        this.parent = parent;
        this.quest = new MutableQuest(quest);
        this.isNewQuest = false;
        // The dialog opens on the quest's current type, so the type button label and the colour
        // swatch match it from the first frame.
        this.activeType = quest.getType();
    }

    public QuestEditDialog(Screen parent, double x, double y) {
        super(Component.translatable("screen.dalvalio.new_quest"));
        this.parent = parent;
        this.quest = new MutableQuest();
        // A new quest takes its position from the x and y given by the caller and starts as a
        // NORMAL quest.
        this.quest.setPosition(x, y);
        this.isNewQuest = true;
        this.activeType = QuestType.NORMAL;
    }

    @Override
    protected void init() {
        super.init();
        this.panelWidth = 320;
        this.panelHeight = 310;
        // Centres the panel. For example, a 427-wide screen gives panelX = (427 - 320) / 2 = 53. A
        // screen smaller than the panel gives a negative offset.
        this.panelX = (this.width - this.panelWidth) / 2;
        this.panelY = (this.height - this.panelHeight) / 2;

        // Layout constants
        int labelWidth = 60;
        int fieldX = this.panelX + 10 + labelWidth;
        // With labelWidth 60, every field starts 70px into the panel and is 240px wide, leaving a
        // 10px margin on each side. Rows are 28px apart starting 25px below the top.
        int fieldWidth = this.panelWidth - 20 - labelWidth;
        int startY = this.panelY + 25;
        int fieldHeight = 20;
        int spacing = 28;

        // Basic Info
        this.idField = new EditBox(this.font, fieldX, startY, fieldWidth, fieldHeight, Component.literal("ID"));
        this.idField.setMaxLength(64);
        this.idField.setValue(this.quest.getId());
        // Only a new quest can set its ID. An existing quest keeps its ID, which updateQuest
        // relies on.
        this.idField.setEditable(this.isNewQuest); // ID immutable for existing quests
        this.addRenderableWidget(this.idField);

        this.titleField = new EditBox(this.font, fieldX, startY + spacing, fieldWidth, fieldHeight, Component.literal("Title"));
        this.titleField.setMaxLength(128);
        this.titleField.setValue(this.quest.getTitle());
        this.addRenderableWidget(this.titleField);

        // Group Field (EditBox + Dropdown Button)
        // Reduce width to make room for button
        int groupFieldWidth = fieldWidth - 25;
        // The field is 25px narrower so the 20px dropdown button at fieldX + fieldWidth - 20 fits
        // beside it with a 5px gap.
        this.groupField = new EditBox(this.font, fieldX, startY + spacing * 2, groupFieldWidth, fieldHeight, Component.literal("Group"));
        this.groupField.setMaxLength(32);
        this.groupField.setValue(this.quest.getGroup());
        this.addRenderableWidget(this.groupField);

        // Group Dropdown Button
        this.addRenderableWidget(Button.builder(Component.literal("\u25bc"), button -> {
            // Collect all existing groups
            List<String> groups = new ArrayList<>();
            // "Main" is always present, so the list is never empty and the modulo below never
            // divides by zero. The contains check drops duplicate group names.
            groups.add("Main");
            for (Quest q : QuestManager.getClient().getQuestList()) {
                if (!groups.contains(q.getGroup())) {
                    groups.add(q.getGroup());
                }
            }
            Collections.sort(groups);

            // Simple toggle through groups
            String current = this.groupField.getValue();
            // Advances one step through the sorted list. With [Main, Side, Zeta], "Side" moves to
            // "Zeta" and "Zeta" wraps to "Main". Text that is not in the list jumps to the first
            // entry in sorted order.
            int index = groups.indexOf(current);
            if (index == -1) {
                index = 0; // Reset if custom
            } else {
                index = (index + 1) % groups.size();
            }
            this.groupField.setValue(groups.get(index));
        }).bounds(fieldX + fieldWidth - 20, startY + spacing * 2, 20, fieldHeight).build());

        this.descriptionField = new EditBox(this.font, fieldX, startY + spacing * 3, fieldWidth, fieldHeight, Component.literal("Description"));
        this.descriptionField.setMaxLength(256);
        this.descriptionField.setValue(this.quest.getDescription());
        this.addRenderableWidget(this.descriptionField);

        this.iconField = new EditBox(this.font, fieldX, startY + spacing * 4, fieldWidth, fieldHeight, Component.literal("Icon Item"));
        this.iconField.setMaxLength(64);
        this.iconField.setValue(this.quest.getIconItem());
        this.addRenderableWidget(this.iconField);

        // --- Tasks Section (Simple 1-task editing) ---
        int lowerFieldsY = startY + spacing * 5;
        // Target Field (Mob/Item/Struct)
        this.targetField = new EditBox(this.font, fieldX, lowerFieldsY, fieldWidth - 60, fieldHeight, Component.literal("Target"));
        this.targetField.setMaxLength(64);

        // Count Field
        this.countField = new EditBox(this.font, fieldX + fieldWidth - 50, lowerFieldsY, 50, fieldHeight, Component.literal("Count"));
        // Five characters cap the value at 99999, so parsing in saveQuest cannot overflow an int.
        this.countField.setMaxLength(5);

        // Pre-fill task if exists
        if (!this.quest.getTasks().isEmpty()) {
            QuestTask task = this.quest.getTasks().get(0);
            this.targetField.setValue(task.target());
            this.countField.setValue(String.valueOf(task.requiredCount()));
        } else {
            this.countField.setValue("1");
        }

        this.addRenderableWidget(this.targetField);
        this.addRenderableWidget(this.countField);

        // Quest Type Switcher (Button)
        this.addRenderableWidget(Button.builder(Component.literal(this.activeType.getDisplayName()), button -> {
            // Cycles through every QuestType in declaration order and wraps from the last back to
            // the first.
            int nextOrdinal = (this.activeType.ordinal() + 1) % QuestType.values().length;
            this.activeType = QuestType.values()[nextOrdinal];
            button.setMessage(Component.literal(this.activeType.getDisplayName()));
        }).bounds(fieldX, lowerFieldsY + spacing + 5, 100, 20).build());


        // --- Rewards Section ---
        int rewardY = lowerFieldsY + spacing * 2 + 10;

        // Built with the default "ITEM" label, so the label has to be refreshed once the pre-fill
        // below has set the real reward type.
        this.rewardTypeButton = Button.builder(Component.literal("Reward: " + this.activeRewardType), button -> {
            if (this.activeRewardType.equals("ITEM")) {
                this.activeRewardType = "XP";
            } else {
                this.activeRewardType = "ITEM";
            }
            button.setMessage(Component.literal("Reward: " + this.activeRewardType));
        }).bounds(fieldX, rewardY, 100, 20).build();
        this.addRenderableWidget(this.rewardTypeButton);

        this.rewardValueField = new EditBox(this.font, fieldX, rewardY + 25, fieldWidth - 60, fieldHeight, Component.literal("Value"));
        this.rewardValueField.setMaxLength(64);

        this.rewardCountField = new EditBox(this.font, fieldX + fieldWidth - 50, rewardY + 25, 50, fieldHeight, Component.literal("Count"));

        // Pre-fill reward
        if (!this.quest.getRewards().isEmpty()) {
            QuestReward reward = this.quest.getRewards().get(0);
            // An XP reward keeps its amount in count, so the amount goes into the value field. In
            // this branch the count field is left empty, and switching to ITEM then saves a count
            // of 1 because parsing fails.
            if (QuestReward.TYPE_XP.equals(reward.type())) {
                this.activeRewardType = "XP";
                this.rewardValueField.setValue(String.valueOf(reward.count()));
                this.rewardCountField.setVisible(false);
            } else {
                this.activeRewardType = "ITEM";
                this.rewardValueField.setValue(reward.value());
                this.rewardCountField.setValue(String.valueOf(reward.count()));
            }
             // Corrects the label the button was built with now that activeRewardType is known.
             this.rewardTypeButton.setMessage(Component.literal("Reward: " + this.activeRewardType));
        } else {
            this.rewardCountField.setValue("1");
        }

        this.addRenderableWidget(this.rewardValueField);
        this.addRenderableWidget(this.rewardCountField);


        // --- Main Buttons ---
        int buttonWidth = 80;
        int buttonY = this.panelY + this.panelHeight - 30;

        // saveQuest sets the ID before this check. An empty ID makes it return early, so nothing
        // is stored or sent and the dialog stays open.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> {
            this.saveQuest();
            if (!this.quest.getId().isEmpty()) {
                this.onClose(); // An empty ID is refused and the dialog stays open
            }
        }).bounds(this.panelX + this.panelWidth / 2 - buttonWidth - 5, buttonY, buttonWidth, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> {
            this.onClose();
        }).bounds(this.panelX + this.panelWidth / 2 + 5, buttonY, buttonWidth, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        this.renderBackground(graphics, mouseX, mouseY, delta);

        // Panel background
        graphics.pose().pushPose();
        graphics.pose().translate(this.panelX, this.panelY, 0);

        // 320 / 32 gives 10 columns and 310 / 32 rounds up to 10 rows. The last row is cropped to
        // min(32, 310 - 288) = 22px, so no tile is drawn past the panel edge.
        int cols = (int) Math.ceil((double) this.panelWidth / 32);
        int rows = (int) Math.ceil((double) this.panelHeight / 32);

        // Draws the tiles at 25% brightness. The colour must be reset afterwards, or everything
        // drawn later in the frame would be tinted too.
        RenderSystem.setShaderColor(0.25f, 0.25f, 0.25f, 1.0f);
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                int w = Math.min(32, this.panelWidth - i * 32);
                int h = Math.min(32, this.panelHeight - j * 32);
                graphics.blit(BACKGROUND_TEXTURE, i * 32, j * 32, 0, 0, w, h, 32, 32);
            }
        }
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        graphics.pose().popPose();

        // Border
        graphics.fill(this.panelX - 1, this.panelY - 1, this.panelX + this.panelWidth + 1, this.panelY, 0xFFFFFFFF);
        graphics.fill(this.panelX - 1, this.panelY + this.panelHeight, this.panelX + this.panelWidth + 1, this.panelY + this.panelHeight + 1, 0xFF555555);
        graphics.fill(this.panelX - 1, this.panelY, this.panelX, this.panelY + this.panelHeight, 0xFFFFFFFF);
        graphics.fill(this.panelX + this.panelWidth, this.panelY, this.panelX + this.panelWidth + 1, this.panelY + this.panelHeight, 0xFF555555);

        // Drawing the widgets after the panel keeps them above the tiles.
        super.render(graphics, mouseX, mouseY, delta);

        // Labels and Titles (Manual rendering for alignment)
        graphics.pose().pushPose();
        graphics.pose().translate(0, 0, 10); // Ensure text is on top

        String titleText = this.isNewQuest ? "New Quest" : "Edit Quest";
        graphics.drawCenteredString(this.font, titleText, this.panelX + this.panelWidth / 2, this.panelY + 6, 0xFFFFFF);

        // These constants repeat the ones in init and must be changed together with them, or the
        // labels will drift away from their fields.
        int labelWidth = 60;
        int fieldX = this.panelX + 10 + labelWidth;
        int fieldWidth = this.panelWidth - 20 - labelWidth;
        int inputYOffset = 6; // Center text in 20px field

        // Basic Labels
        int labelX = this.panelX + 10;
        int startY = this.panelY + 25;
        int spacing = 28;

        graphics.drawString(this.font, "ID:", labelX, startY + inputYOffset, 0xFFFFFF);
        graphics.drawString(this.font, "Title:", labelX, startY + spacing + inputYOffset, 0xFFFFFF);
        graphics.drawString(this.font, "Group:", labelX, startY + spacing * 2 + inputYOffset, 0xFFFFFF);
        graphics.drawString(this.font, "Desc:", labelX, startY + spacing * 3 + inputYOffset, 0xFFFFFF);
        graphics.drawString(this.font, "Icon:", labelX, startY + spacing * 4 + inputYOffset, 0xFFFFFF);

        // Task Labels
        String targetLabel = switch (this.activeType) {
            case KILL -> "Mob ID:";
            case EXPLORATION -> "Struct:";
            default -> "Item ID:";
        };
        int lowerFieldsY = startY + spacing * 5;
        graphics.drawString(this.font, targetLabel, labelX, lowerFieldsY + inputYOffset, 0xFFFFFF);
        // Count label sits left of the count field (field starts at fieldX + fieldWidth - 50)
        graphics.drawString(this.font, "Count:", fieldX + fieldWidth - 50 - 35, lowerFieldsY + inputYOffset, 0xFFFFFF);
        graphics.drawString(this.font, "Type:", labelX, lowerFieldsY + spacing + 5 + inputYOffset, 0xFFFFFF);

        // Reward Labels
        int rewardY = lowerFieldsY + spacing * 2 + 10;
        String rewardValLabel = "XP:";
        // The "Count:" label is drawn only for item rewards, matching the visibility of the count
        // field set below.
        if ("ITEM".equals(this.activeRewardType)) {
            rewardValLabel = "Item ID:";
            graphics.drawString(this.font, "Count:", fieldX + fieldWidth - 50 - 35, rewardY + 25 + inputYOffset, 0xFFFFFF);
        }

        graphics.drawString(this.font, rewardValLabel, labelX, rewardY + 25 + inputYOffset, 0xFFFFFF);

        graphics.pose().popPose();

        // Reward count only applies to item rewards
        this.rewardCountField.setVisible("ITEM".equals(this.activeRewardType));

        // Draw Color Indicator next to Type Button
        int typeX = fieldX + 105;

        int buttonY = lowerFieldsY + spacing + 5;
        // Vertical center of the 20px high button
        int centerY = buttonY + 10;

        // An outer 10x10 square in the type's colour with an 8x8 dark square inside it leaves a
        // 1px coloured frame, centred on the 20px type button.
        graphics.fill(typeX, centerY - 5, typeX + 10, centerY + 5, this.activeType.getArgbColor());
        graphics.fill(typeX + 1, centerY - 4, typeX + 9, centerY + 4, this.activeType.getDarkColor());

        // Draw Item Preview (Right side of Icon field)
        int previewX = this.panelX + this.panelWidth - 30;
        int previewY = startY + spacing * 4; // Align with Icon field
        // The icon text is parsed again each frame, so the preview follows typing live.
        ItemStack iconStack = getIconStack(this.iconField.getValue());
        graphics.renderItem(iconStack, previewX, previewY);
    }

    private void saveQuest() {
        // Update Quest Object
        if (this.isNewQuest) {
            // Normalises the typed ID, for example " My Quest " becomes "my_quest". Existing
            // quests keep their ID untouched.
            this.quest.setId(this.idField.getValue().trim().toLowerCase().replace(" ", "_"));
        }
        this.quest.setTitle(this.titleField.getValue());
        // A blank or whitespace-only group is stored as "Main", which the dropdown always offers.
        this.quest.setGroup(this.groupField.getValue().trim().isEmpty() ? "Main" : this.groupField.getValue().trim());
        this.quest.setDescription(this.descriptionField.getValue());
        this.quest.setIconItem(this.iconField.getValue());
        this.quest.setType(this.activeType);

        // Update Tasks (replace with a single task when a target is given)
        String target = this.targetField.getValue().trim();
        // Falls back to 1 when the text is not a number. A value that does parse is used as is,
        // including zero or a negative number.
        int count = 1;
        try {
            count = Integer.parseInt(this.countField.getValue().trim());
        } catch (NumberFormatException e) {
            // ignore
        }

        if (!target.isEmpty()) {
             // The task ID is built from the quest ID plus "_task_1", and the task type is the
             // enum name in lower case, for example KILL becomes "kill".
             QuestTask newTask = new QuestTask(
                this.quest.getId() + "_task_1",
                this.activeType.name().toLowerCase(),
                target,
                count,
                0
            );
            this.quest.getTasks().clear();
            this.quest.getTasks().add(newTask);
        }

        // Update Rewards
        this.quest.getRewards().clear();
        if ("ITEM".equals(this.activeRewardType)) {
             String itemId = this.rewardValueField.getValue().trim();
             int rewardItemCount = 1;
             try {
                 // A blank or non-numeric count keeps the default of 1.
                 rewardItemCount = Integer.parseInt(this.rewardCountField.getValue().trim());
             } catch (Exception e) {}

             if (!itemId.isEmpty()) {
                 this.quest.getRewards().add(QuestReward.item(itemId, rewardItemCount));
             }
        } else {
             int xp = 0;
             try {
                 // Text that does not parse leaves xp at 0, which the check below turns into no
                 // reward.
                 xp = Integer.parseInt(this.rewardValueField.getValue().trim());
             } catch (Exception e) {}

             if (xp > 0) {
                 this.quest.getRewards().add(QuestReward.xp(xp));
             }
        }

        // Runs after the fields have been written into the quest but before the manager is
        // touched, so a refused save changes no shared state. The villager sound gives the only
        // feedback.
        if (this.quest.getId().isEmpty()) {
             // Abort save if ID is empty
             Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.VILLAGER_NO, 1.0F));
             return;
        }

        // Apply Changes
        QuestManager manager = QuestManager.getClient();
        // Built here because generateUniqueId may change the ID below, and the snapshot then has
        // to be rebuilt.
        Quest immutableQuest = this.quest.toQuest();

        if (this.isNewQuest) {
            // Check ID collision
             if (manager.getQuest(this.quest.getId()).isPresent()) {
                 // Auto fix ID
                 this.quest.setId(manager.generateUniqueId(this.quest.getId()));
                 immutableQuest = this.quest.toQuest();
             }
            manager.addQuest(immutableQuest);
        } else {
            manager.updateQuest(immutableQuest);
        }

        // Send to Server
        String json = manager.serializeQuest(immutableQuest);
        try {
            // A failure while sending is only printed. The local change stays in the manager, the
            // success sound still plays, and the dialog still closes.
            NetworkHandler.sendEditQuestToServer(json, Minecraft.getInstance().player.registryAccess());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_STONECUTTER_TAKE_RESULT, 1.0F));
    }

    private ItemStack getIconStack(String itemId) {
        try {
            // A malformed ID makes parse throw, and the preview then shows a barrier item instead.
            ResourceLocation loc = ResourceLocation.parse(itemId);
            return new ItemStack(BuiltInRegistries.ITEM.get(loc));
        } catch (Exception e) {
            return new ItemStack(Items.BARRIER);
        }
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the dialog. Done, Cancel and the Escape key all come
        // through here.
        Minecraft.getInstance().setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the dialog is open.
        return false;
    }
}
