/*
 * Checks the quest book screen through the game process. It covers panning, zooming and group
 * tabs, Escape stepping back through open layers, the search box, a node's detail panel and the
 * completion toast. Each "frame" action starts the next entry of the frames array, so every
 * assertion depends on where its frame falls among the actions.
 */
package com.dalvalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvalio.data.Quest;
import com.dalvalio.manager.QuestManager;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6, 7 and 17: browsing the quest map, a quest's details, the completion toast. */
class QuestBookTest {
    @TempDir
    Path world;

    @Test
    void browsingTheMap() throws Exception {
        QuestManager manager = new QuestManager();
        manager.loadSampleQuests();
        // A quest in a second group, "Nether", adds a tab; it stays hidden while the Main tab is
        // shown.
        manager.registerQuest(new Quest.Builder("blaze").title("Blaze Rods").group("Nether").iconItem("minecraft:blaze_rod").build());
        manager.saveProgress(world.resolve("dalvalio_data.json").toFile());
        // Scrolling by 0 leaves the zoom alone. The 40-pixel drag and one scroll step give 110%
        // with the map moved, and R sets 100% again. 70,30 is the Nether tab. Then comes a menu in
        // connection mode and four Escapes, and J reopens the book before "timber" goes into the
        // search box at 500,25.
        String[] frames = Game.frames(Game.play(world, "key J", "tick", "scroll 215 190 0", "frame",
                "drag 100 300 60 300", "scroll 215 190 1", "frame", "key R", "frame", "click 70 30", "frame",
                "gamemode creative", "key E", "click 215 190", "key C", "click 215 190 right", "frame",
                "key ESCAPE", "frame", "key ESCAPE", "frame", "key ESCAPE", "frame", "key ESCAPE", "frame",
                "key J", "tick", "click 500 25", "type timber", "frame"));
        assertTrue(frames[1].contains("26,26 text Main") && frames[1].contains("64,26 text Nether"), frames[1]);
        assertTrue(frames[1].contains("207,182 item minecraft:map\n") && frames[1].contains("287,182 item minecraft:oak_log"), frames[1]);
        // The tooltip joins title, description and status with " | "; welcome is open and
        // unclaimed here.
        assertTrue(frames[1].contains("tooltip Welcome! | Start your adventure. Explore the world! | ⚑ Click to claim!"), frames[1]);
        assertFalse(frames[1].contains("blaze_rod"), frames[1]);
        assertTrue(frames[2].contains("Zoom: 110%") && frames[2].contains("item minecraft:map"), frames[2]);
        assertFalse(frames[2].contains("207,182 item minecraft:map"), frames[2]);
        assertTrue(frames[3].contains("Zoom: 100%") && frames[3].contains("325,85 item minecraft:cobblestone"), frames[3]);
        assertTrue(frames[4].contains("207,182 item minecraft:blaze_rod"), frames[4]);
        assertFalse(frames[4].contains("minecraft:map"), frames[4]);
        // The first Escape closes the menu, the second ends connection mode, the third still
        // leaves the book open and the fourth closes it.
        assertTrue(frames[5].contains("text Edit Quest") && frames[5].contains("text [CONNECTION MODE]"), frames[5]);
        assertTrue(!frames[6].contains("text Edit Quest") && frames[6].contains("text [CONNECTION MODE]"), frames[6]);
        assertTrue(frames[7].startsWith("QuestScreen") && !frames[7].contains("[CONNECTION MODE]"), frames[7]);
        assertTrue(frames[8].startsWith("QuestScreen"), frames[8]);
        assertTrue(frames[9].startsWith("no screen"), frames[9]);
        // the keys typed into the search box are text, not the E and R shortcuts
        assertTrue(frames[10].contains("editbox Search: timber_") && !frames[10].contains("[EDIT MODE]"), frames[10]);
        // welcome does not match "timber", so it is drawn at shade 0.2, darker than the 0.4 of a
        // locked node in ClaimTest.
        assertTrue(frames[10].contains("207,182 item minecraft:map shade 0.2,0.2,0.2"), frames[10]);
    }

    @Test
    void clickingANodeShowsItsDetails() throws Exception {
        // welcome is claimed and first_wood is clicked for its details. Then a quest "visit" is
        // saved, with target minecraft:village and the type button clicked once. Edit mode is
        // turned off and the new node is clicked.
        String[] frames = Game.frames(Game.play(world, "key J", "tick", "click 215 190", "tick 2", "click 295 190", "frame",
                "gamemode creative", "key E", "click 600 35", "click 300 60", "type visit", "click 300 200",
                "type minecraft:village", "click 240 230", "click 250 310", "tick 2", "key E", "click 333 193", "frame"));
        // first_wood needs welcome, which is already claimed, so the requirement shows a tick.
        for (String shown : new String[] {"text 📦 Gather", "text Timber!", "text first_wood", "text Gather wood to start building",
                "text ◐ In Progress", "text 0%", "text ○ Collect #minecraft:logs (0/8)", "text Rewards:",
                "item minecraft:apple", "text 2x apple", "text Requires:", "text ✔ Welcome!"}) {
            assertTrue(frames[1].contains(shown), shown + " in " + frames[1]);
        }
        // One click of the type button gives Exploration, and the task then reads as a visit.
        assertTrue(frames[2].contains("text 🗺 Exploration") && frames[2].contains("text ○ Visit minecraft:village (0/1)"), frames[2]);
    }

    @Test
    void aCompletionFromTheServerShowsAToastForFiveSeconds() throws Exception {
        // 440,228 is clicked once the 8 logs have been counted. The toast shows after 1 tick and
        // after 91, and is gone after 111; five seconds are 100 ticks at Minecraft's 20 ticks a
        // second.
        String[] frames = Game.frames(Game.play(world, "key J", "tick", "click 215 190", "tick 2", "click 295 190",
                "give minecraft:oak_log 8", "tick 20", "click 440 228", "tick", "frame", "tick 90", "frame", "tick 20", "frame", "frame"));
        // Two pieces mean exactly one toast sound before the first frame.
        assertEquals(2, frames[0].split("ui.toast.challenge_complete").length, "one toast sound, none for the claim the client made itself");
        for (String shown : new String[] {"510,7 text Quest Completed!", "510,18 text Timber!", "488,8 item minecraft:oak_log"}) {
            assertTrue(frames[1].contains(shown) && frames[2].contains(shown), shown + " in " + frames[1] + frames[2]);
        }
        assertFalse(frames[4].contains("Quest Completed!"), frames[4]);
    }
}
