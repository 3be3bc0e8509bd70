/*
 * Tests QuestManager in this JVM without the game process: status per player, the cycle check, id
 * generation and the save file's round trip. Quests come from the quest helper, each with one
 * gather task "t" of 2 stone, so any count above 2 shows the cap.
 */
package com.dalvalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvalio.data.Quest;
import com.dalvalio.data.QuestTask;
import com.dalvalio.manager.QuestManager;
import com.dalvalio.manager.QuestManager.QuestStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: quest status, the cycle check, unique ids, loading a world's data. */
class QuestManagerTest {
    private static final UUID PLAYER = UUID.randomUUID();
    private static final UUID OTHER = UUID.randomUUID();

    private static Quest quest(String id, String... dependencies) {
        return new Quest.Builder(id).dependsOn(dependencies).addTask(new QuestTask("t", "gather", "minecraft:stone", 2, 0)).build();
    }

    @Test
    void statusGoesFromLockedToInProgressToReadyToCompletedOnEachPlayersOwnProgress() {
        QuestManager manager = new QuestManager();
        // first has no tasks, so completeQuest is the only step it needs.
        manager.registerQuest(new Quest.Builder("first").build());
        manager.registerQuest(quest("second", "first"));
        Quest second = manager.getQuest("second").orElseThrow();
        assertEquals(QuestStatus.LOCKED, manager.getQuestStatus(PLAYER, second));
        // Both players complete first, but only OTHER reaches 2 of 2 on second, so PLAYER's status
        // stays in progress.
        manager.completeQuest(PLAYER, "first");
        manager.completeQuest(OTHER, "first");
        manager.updateTaskProgress(OTHER, "second", "t", 2);
        assertEquals(QuestStatus.IN_PROGRESS, manager.getQuestStatus(PLAYER, second), "another player's tasks are not this one's");
        // OTHER's count is kept apart from the shared definition, which stays at 0.
        assertEquals(0, manager.getQuest("second").orElseThrow().getTasks().get(0).currentCount());
        manager.updateTaskProgress(PLAYER, "second", "t", 5);
        // 5 is asked for and 2 is stored: the count stops at the target.
        assertEquals(2, manager.getPlayerQuest(PLAYER, second).getTasks().get(0).currentCount());
        assertEquals(QuestStatus.READY_TO_CLAIM, manager.getQuestStatus(PLAYER, second));
        manager.completeQuest(PLAYER, "second");
        assertEquals(QuestStatus.COMPLETED, manager.getQuestStatus(PLAYER, second));
    }

    @Test
    void aLinkThatClosesALoopIsACycleEvenThroughAnExistingOne() {
        QuestManager manager = new QuestManager();
        manager.registerQuest(quest("a", "b"));
        manager.registerQuest(quest("b", "a"));
        manager.registerQuest(quest("c", "b"));
        manager.registerQuest(quest("d"));
        // A quest linked to itself is a cycle at once.
        assertTrue(manager.wouldCreateCycle("d", "d"));
        // c needs b and b needs a, so linking a and c leads from c back to a.
        assertTrue(manager.wouldCreateCycle("a", "c"));
        // From c the walk reaches b and a but never d, so this link is allowed even though a and b
        // already loop; the walk must also end despite that loop.
        assertFalse(manager.wouldCreateCycle("d", "c"));
    }

    @Test
    void uniqueIdsAreLowerCaseWithTheNextFreeSuffix() {
        QuestManager manager = new QuestManager();
        // Lower case, with the space turned into an underscore.
        assertEquals("iron_hunt", manager.generateUniqueId("Iron Hunt"));
        manager.registerQuest(quest("iron_hunt"));
        manager.registerQuest(quest("iron_hunt_1"));
        // With iron_hunt and iron_hunt_1 taken, the next free suffix is 2.
        assertEquals("iron_hunt_2", manager.generateUniqueId("Iron Hunt"));
    }

    @Test
    void loadingKeepsProgressSkipsBrokenQuestsAndFallsBackToSamples(@TempDir Path world) throws Exception {
        File file = world.resolve("dalvalio_data.json").toFile();
        QuestManager saving = new QuestManager();
        saving.registerQuest(quest("mine"));
        saving.updateTaskProgress(PLAYER, "mine", "t", 1);
        saving.saveProgress(file);
        QuestManager loaded = new QuestManager();
        loaded.loadProgress(file);
        assertEquals(List.of("mine"), loaded.getQuestList().stream().map(Quest::getId).toList());
        assertEquals(1, loaded.getPlayerProgress(PLAYER).get("mine").getTasks().get(0).currentCount());

        // Quest definitions are stored as JSON strings inside the JSON array. This one has no
        // position, so loading skips it, and with no quest left the eight samples are used.
        Files.writeString(file.toPath(), "{\"questDefinitions\": [\"{\\\"id\\\": \\\"no_position\\\", \\\"title\\\": \\\"T\\\"}\"]}");
        loaded.loadProgress(file);
        assertTrue(loaded.getQuest("no_position").isEmpty());
        assertEquals(8, loaded.getQuestList().size(), "no quest loaded: the samples");
    }
}
