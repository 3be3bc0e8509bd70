/*
 * Checks task progress through the game process. Gather and craft tasks are counted from what the
 * player holds, and kill tasks are counted on the server and shown in the book. Both tests claim
 * quests by clicking nodes and read the printed frames.
 */
package com.dalvalio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvalio.manager.QuestManager;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 8 and 9: progress from the items held, and from mobs killed. */
class ProgressTest {
    @TempDir
    Path world;

    @Test
    void gatherAndCraftTasksFollowTheItemsHeldOnceASecond() throws Exception {
        // welcome is claimed first, so first_wood is open. 6 oak logs in the inventory plus 4
        // birch logs in the offhand make 10 logs under the tag, and the dirt matches nothing.
        String[] frames = Game.frames(Game.play(world, "key J", "tick", "click 215 190", "tick 2", "click 295 190",
                "give minecraft:oak_log 6", "offhand minecraft:birch_log 4", "give minecraft:dirt 3", "tick 10", "frame",
                "tick 10", "frame", "click 295 190", "tick 2", "give minecraft:oak_planks 32", "tick 20", "click 375 190", "tick 2"));
        // After ten ticks, half a second, no count has been taken yet.
        assertTrue(frames[1].contains("text ○ Collect #minecraft:logs (0/8)"), frames[1]);
        // At twenty ticks the count is taken: 10 logs are held, shown capped at the target as 8/8.
        assertTrue(frames[2].contains("text ✔ Collect #minecraft:logs (8/8)") && frames[2].contains("text ⚑ Ready to Claim!"), frames[2]);
        assertTrue(frames[2].contains("[chat] Quest completed: Timber!"), "the server counted the logs too");
        // Crafting Basics counts the 32 oak_planks by item id, with no tag.
        assertTrue(frames[2].contains("[chat] Quest completed: Crafting Basics"), "and the planks, by id");
    }

    @Test
    void killsCountOnTheServerAndShowInTheQuestBook() throws Exception {
        // The world is saved with the sample quests and six of them completed for the game's
        // player, so the kill quest is open.
        QuestManager saved = new QuestManager();
        saved.loadSampleQuests();
        for (String done : new String[] {"welcome", "first_wood", "craft_planks", "craft_table", "first_pickaxe", "mine_stone"}) {
            saved.completeQuest(Game.PLAYER, done);
        }
        saved.saveProgress(world.resolve("dalvalio_data.json").toFile());
        // Dragging 220 pixels left brings the node at 390,265 into view, and clicking it shows its
        // details.
        String out = Game.play(world, "key J", "tick", "drag 300 300 80 300", "click 390 265",
                "kill minecraft:zombie", "kill minecraft:skeleton", "kill minecraft:zombie", "tick", "frame",
                "kill minecraft:zombie", "kill minecraft:zombie", "kill minecraft:zombie", "tick", "frame",
                "click 390 265", "tick 2", "inventory");
        String[] frames = Game.frames(out);
        // The two zombies count; the skeleton does not.
        assertTrue(frames[1].contains("text ○ Kill minecraft:zombie (2/5)"), frames[1]);
        assertTrue(frames[2].contains("text ✔ Kill minecraft:zombie (5/5)") && frames[2].contains("text ⚑ Ready to Claim!"), frames[2]);
        assertTrue(out.contains("[chat] Quest completed: Monster Hunter"), out);
        // The claim gives 3 iron ingots and 100 XP.
        assertTrue(out.contains("[inventory] items [3 minecraft:iron_ingot], offhand empty, xp 100"), out);
    }
}
