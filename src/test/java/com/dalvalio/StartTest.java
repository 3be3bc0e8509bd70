/*
 * Checks start-up and persistence through the game process. It covers the mod's log lines, loading
 * a world's quest file, saving on stop and every 6000 ticks, syncing the world's quests to the
 * client on join, and J opening the book. saveWorldWithGift writes a one-quest file before a run,
 * so that world shows Gift instead of the samples.
 */
package com.dalvalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvalio.data.Quest;
import com.dalvalio.data.QuestReward;
import com.dalvalio.manager.QuestManager;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 5: the mod loads, reads and writes its world data, syncs the player on join, J opens the book. */
class StartTest {
    @TempDir
    Path world;

    /** A world saved with one quest of its own, already claimed by the player. */
    private void saveWorldWithGift() {
        QuestManager manager = new QuestManager();
        manager.registerQuest(new Quest.Builder("gift").title("Gift").iconItem("minecraft:cake")
                .addReward(QuestReward.xp(5)).build());
        // The completion is stored for Game.PLAYER, the player the game runs as, so the book shows
        // Gift as done.
        manager.completeQuest(Game.PLAYER, "gift");
        manager.saveProgress(world.resolve("dalvalio_data.json").toFile());
    }

    @Test
    void modLoadsAndRegistersItsParts() throws Exception {
        // No actions are given: the run just starts and stops, which is enough for the loading and
        // stop-save lines.
        String out = Game.play(world);
        assertTrue(out.contains("[game] loading mod dalvalio (com.dalvalio.neoforge.DalvaLioNeoForge)"), out);
        assertTrue(out.contains("Violet Quest mod initialized successfully!"), out);
        assertTrue(out.contains("Violet Quest client initialized!"), out);
        assertTrue(out.contains("Loaded Violet Quest data from"), out);
        assertTrue(out.contains("Saved Violet Quest data on server stop"), out);
    }

    @Test
    void worldStartLoadsQuestDataFromTheWorld() throws Exception {
        saveWorldWithGift();
        String out = Game.play(world, "key J", "tick", "click 215 190", "tick", "frame");
        assertTrue(out.contains("PERSISTENCE: Loaded 1 quests from file."), out);
        assertTrue(out.contains("207,182 item minecraft:cake"), out);
        assertTrue(out.contains("tooltip Gift | ✔ Completed"), out);
        // A completion read from the file is not announced again.
        assertFalse(out.contains("Quest completed"), out);
    }

    @Test
    void questDataIsSavedOnStopAndEvery6000Ticks() throws Exception {
        // One tick plus 5998 is 5999 ticks, one short of 6000. So the only save is the one at
        // stop, and it still holds the claim of welcome.
        String out = Game.play(world, "key J", "tick", "click 215 190", "tick 5998");
        assertFalse(out.substring(0, out.indexOf("[game] stopping the server")).contains("PERSISTENCE: Saved"), out);
        assertTrue(Game.saved(world).hasCompletedQuest(Game.PLAYER, "welcome"));

        // A different folder from the first run's world.
        Path autoSaved = world.resolveSibling(world.getFileName() + "-auto");
        // 1 + 5999 is 6000 ticks, giving one timed save plus the save at stop.
        out = Game.play(autoSaved, "key J", "tick", "click 215 190", "tick 5999");
        assertEquals(2, out.split("PERSISTENCE: Saved").length - 1, out);

        // The first world is played again, and its welcome claim saved at stop is read back: the
        // tick at 220,193 marks it completed.
        out = Game.play(world, "key J", "tick", "frame");
        assertTrue(out.contains("220,193 text ✔"), out);
    }

    @Test
    void joiningSyncsTheServersQuestsToTheQuestBook() throws Exception {
        saveWorldWithGift();
        String[] frames = Game.frames(Game.play(world, "key J", "tick", "frame"));
        assertTrue(frames[1].contains("207,182 item minecraft:cake"), frames[1]);
        assertTrue(frames[1].contains("220,193 text ✔"), frames[1]);
        // The world's own quest replaces the samples, so welcome's map is absent.
        assertFalse(frames[1].contains("minecraft:map"), frames[1]);
    }

    @Test
    void jOpensTheQuestBookOnTheNextTick() throws Exception {
        // The frame taken before the tick shows no screen; the book is open only after the tick.
        String[] frames = Game.frames(Game.play(world, "key J", "frame", "tick", "frame"));
        assertTrue(frames[1].startsWith("no screen"), frames[1]);
        assertTrue(frames[2].startsWith("QuestScreen"), frames[2]);
        assertTrue(frames[2].contains("290,6 text Quest Book"), frames[2]);
    }
}
