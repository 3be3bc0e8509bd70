/*
 * Drives the quest editor through the game process. Each test opens the book in creative mode and
 * turns on edit mode with E, then clicks, types and drags. It checks both the printed frames and
 * the world's save file, read back with Game.saved. Click positions follow the layout: the "+"
 * button near 600,35, the dialog's fields in a column at x 300 from y 60 down in steps of 28, and
 * a node's menu entries at set offsets below the right-click point. Quest counts rely on the eight
 * sample quests that a world without its own quests gets.
 */
package com.dalvalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvalio.data.Quest;
import com.dalvalio.data.QuestReward;
import com.dalvalio.data.QuestTask;
import com.dalvalio.data.QuestType;
import com.dalvalio.manager.QuestManager;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 to 16: the in-game editor. */
class EditorTest {
    @TempDir
    Path world;

    /**
     * J opens the book only on the next tick, hence the tick before E. The two closing ticks come
     * after the test's own actions.
     */
    private static String[] editing(String... actions) {
        List<String> all = new ArrayList<>(List.of("gamemode creative", "key J", "tick", "key E"));
        all.addAll(List.of(actions));
        all.add("tick 2");
        return all.toArray(String[]::new);
    }

    /**
     * Clears a field's text one character at a time.
     */
    private static String[] backspaces(int count) {
        return Collections.nCopies(count, "key BACKSPACE").toArray(String[]::new);
    }

    @Test
    void editModeIsForCreativePlayersOnly() throws Exception {
        // frames[1] follows E pressed in survival, frames[2] follows E pressed after switching to
        // creative, and frames[3] follows a second E, which turns edit mode back off.
        String[] frames = Game.frames(Game.play(world, "key J", "tick", "key E", "frame",
                "gamemode creative", "key E", "frame", "key E", "frame"));
        assertFalse(frames[1].contains("[EDIT MODE]"), frames[1]);
        assertTrue(frames[2].contains("25,25 text [EDIT MODE]") && frames[2].contains("599,33 text +"), frames[2]);
        assertFalse(frames[3].contains("[EDIT MODE]"), frames[3]);
    }

    @Test
    void theNewQuestDialogAddsAQuestOnClientAndServer() throws Exception {
        // 300,60 is the ID field and 300,88 the title. The 14 backspaces clear "Untitled Quest",
        // exactly 14 characters, before the title is typed.
        List<String> actions = new ArrayList<>(List.of("click 600 35", "click 300 60", "type Iron Hunt", "click 300 88"));
        actions.addAll(List.of(backspaces(14)));
        // 300,116 is the group field, cleared by four backspaces before "Mining" is typed. 300,144
        // is the description and 300,172 the icon item.
        actions.addAll(List.of("type Iron Hunt", "click 300 116", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                "key BACKSPACE", "type Mining", "click 300 144", "type Find some iron.", "click 300 172"));
        actions.addAll(List.of(backspaces(4)));
        // The target and count share the row at y 200: one backspace and then "3" sets the count.
        // The four clicks at 240,230 step the type button to Gather. The reward row at y 290 is
        // filled the same way with 2 diamonds, and 250,310 saves. Afterwards 70,30 picks the
        // Mining tab, "+" reopens the dialog, 460,116 cycles its group and 350,310 cancels.
        actions.addAll(List.of("type iron_ore", "frame", "click 300 200", "type minecraft:iron_ore", "click 430 200",
                "key BACKSPACE", "type 3", "click 240 230", "click 240 230", "click 240 230", "click 240 230",
                "click 300 290", "type minecraft:diamond", "click 430 290", "key BACKSPACE", "type 2", "click 250 310",
                "tick 2", "click 70 30", "frame", "click 600 35", "click 460 116", "frame", "click 350 310"));
        String out = Game.play(world, editing(actions.toArray(String[]::new)));
        String[] frames = Game.frames(out);
        // This frame is taken before saving and shows the icon typed into the dialog.
        assertTrue(frames[1].startsWith("QuestEditDialog") && frames[1].contains("293,31 text New Quest")
                && frames[1].contains("450,162 item minecraft:iron_ore"), frames[1]);
        assertTrue(out.contains("[chat] Quest saved on server: Iron Hunt"), out);
        assertTrue(frames[2].contains("64,26 text Mining") && frames[2].contains("207,182 item minecraft:iron_ore"), frames[2]);
        // The group button in the reopened dialog now offers the new group, Mining.
        assertTrue(frames[3].contains("editbox Group: Mining"), "the group button cycles the groups: " + frames[3]);
        // One save message splits the output into two pieces, and minus one gives one save; the
        // cancelled dialog adds none.
        assertEquals(1, out.split("Quest saved on server").length - 1, "Cancel saves nothing");

        // The id "iron_hunt" comes from the typed "Iron Hunt", lower-cased with the space turned
        // into an underscore.
        Quest quest = Game.saved(world).getQuest("iron_hunt").orElseThrow();
        assertEquals("Mining", quest.getGroup());
        assertEquals(QuestType.GATHER, quest.getType());
        // The task's id is the quest id plus "_task_1", and its count starts at 0.
        assertEquals(List.of(new QuestTask("iron_hunt_task_1", "gather", "minecraft:iron_ore", 3, 0)), quest.getTasks());
        assertEquals(List.of(QuestReward.item("minecraft:diamond", 2)), quest.getRewards());
    }

    @Test
    void theNewQuestDialogRefusesAnEmptyIdAndRenamesATakenOne() throws Exception {
        // The first save has an empty ID field. After the refusal, the ID field gets "welcome",
        // which is already taken.
        String out = Game.play(world, editing("click 600 35", "click 300 144", "type Found it.", "click 250 310", "frame",
                "click 300 60", "type welcome", "click 250 310"));
        assertTrue(out.contains("[sound] minecraft:entity.villager.no"), out);
        String refused = Game.frames(out)[1];
        assertTrue(refused.startsWith("QuestEditDialog") && refused.contains("editbox Description: Found it."), refused);
        // The title was never typed, so it stays "Untitled Quest". Exactly one save means the
        // refused attempt saved nothing.
        assertEquals(1, out.split("Quest saved on server: Untitled Quest").length - 1, out);
        QuestManager saved = Game.saved(world);
        assertEquals("Welcome!", saved.getQuest("welcome").orElseThrow().getTitle());
        // The taken id "welcome" becomes "welcome_1", the next free suffix, and the original
        // welcome keeps its title.
        assertEquals("Found it.", saved.getQuest("welcome_1").orElseThrow().getDescription());
        // Eight sample quests plus the one new quest make 9.
        assertEquals(9, saved.getQuestList().size());
    }

    @Test
    void editQuestOpensTheDialogFilledInWithTheIdLocked() throws Exception {
        // Right-clicking the welcome node at 212,187 opens its menu, and 230,195 just below it
        // edits the quest. Typing "xyz" into the locked ID field changes nothing, while " Again"
        // is added to the end of the title.
        String out = Game.play(world, editing("click 212 187 right", "click 230 195", "frame",
                "click 300 60", "type xyz", "click 300 88", "type  Again", "click 250 310"));
        String[] frames = Game.frames(out);
        // Every field is filled from the saved welcome quest, including its one reward of 50 XP.
        for (String shown : new String[] {"editbox ID: welcome", "editbox Title: Welcome!", "editbox Group: Main",
                "editbox Description: Start your adventure. Explore the world!", "editbox Icon Item: minecraft:map",
                "button Exploration", "button Reward: XP", "editbox Value: 50", "290,31 text Edit Quest"}) {
            assertTrue(frames[1].contains(shown), shown + " in " + frames[1]);
        }
        assertTrue(out.contains("[chat] Quest saved on server: Welcome! Again"), out);
        QuestManager saved = Game.saved(world);
        assertEquals("Welcome! Again", saved.getQuest("welcome").orElseThrow().getTitle());
        assertEquals(List.of(QuestReward.xp(50)), saved.getQuest("welcome").orElseThrow().getRewards());
        // Editing replaced welcome rather than adding a quest, so the count stays at the eight
        // samples.
        assertEquals(8, saved.getQuestList().size());
    }

    @Test
    void draggingANodeMovesTheQuest() throws Exception {
        // Dragging first_wood's node 80 pixels down, from y 187 to 267, moves its icon from
        // 287,182 to 287,262 and its saved y from 0 to 80, while x stays 80.
        String out = Game.play(world, editing("drag 292 187 292 267", "frame"));
        assertTrue(out.contains("287,262 item minecraft:oak_log"), out);
        assertTrue(out.contains("[chat] Quest saved on server: Timber!"), out);
        Quest moved = Game.saved(world).getQuest("first_wood").orElseThrow();
        assertEquals(80, moved.getX());
        assertEquals(80, moved.getY());
    }

    @Test
    void connectingQuestsAddsARequirementUnlessItMakesACycle() throws Exception {
        // In connection mode (C), clicking welcome and then craft_planks adds welcome to
        // craft_planks' requirements, after first_wood. C again ends the mode. The menu entry at
        // 390,227 on craft_planks, followed by a click on welcome, asks for a link that would
        // loop, since craft_planks now needs welcome, and is refused. After Escape, the entry at
        // 310,243 on first_wood leaves it with no requirements, although it needed welcome.
        String out = Game.play(world, editing("key C", "click 212 187", "click 372 187", "key C",
                "click 372 187 right", "click 390 227", "click 212 187", "key ESCAPE",
                "click 292 187 right", "click 310 243"));
        assertTrue(out.contains("[sound] minecraft:entity.villager.no"), out);
        QuestManager saved = Game.saved(world);
        assertEquals(List.of("first_wood", "welcome"), saved.getQuest("craft_planks").orElseThrow().getDependencies());
        assertEquals(List.of(), saved.getQuest("welcome").orElseThrow().getDependencies());
        assertEquals(List.of(), saved.getQuest("first_wood").orElseThrow().getDependencies());
    }

    @Test
    void deletingAQuestRemovesItAndItsRequirements() throws Exception {
        // first_wood is selected and removed with Delete; welcome is removed through its menu
        // entry at 230,275, 88 pixels below the right-click.
        String out = Game.play(world, editing("click 292 187", "key DELETE", "tick 2",
                "click 212 187 right", "click 230 275", "tick 2", "frame"));
        assertTrue(out.contains("[chat] Quest deleted: Timber!") && out.contains("[chat] Quest deleted: Welcome!"), out);
        String[] frames = Game.frames(out);
        // Neither deleted node, the map or the oak_log, is drawn after the deletions.
        assertFalse(frames[1].contains("minecraft:map") || frames[1].contains("minecraft:oak_log\n"), frames[1]);
        QuestManager saved = Game.saved(world);
        assertTrue(saved.getQuest("first_wood").isEmpty() && saved.getQuest("welcome").isEmpty());
        // craft_planks needed first_wood, and with it deleted its requirement list is empty.
        assertEquals(List.of(), saved.getQuest("craft_planks").orElseThrow().getDependencies());
    }
}
