/*
 * Checks claiming a quest from two sides. The first test runs the game process on a world saved
 * with two quests and reads what it prints. The second drives the server in this JVM through
 * NetworkHandler's send methods. The second test needs its set-up order: the server QuestManager
 * is reset, the server and player are made and handed to Minecraft's instance, and the receivers
 * on both sides are registered before any message is sent.
 */
package com.dalvalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvalio.data.Quest;
import com.dalvalio.data.QuestReward;
import com.dalvalio.data.QuestTask;
import com.dalvalio.manager.QuestManager;
import com.dalvalio.network.NetworkHandler;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 10: claiming a quest; the server's checks on a claim, and on edits (jobs 12 to 16). */
class ClaimTest {
    @TempDir
    Path world;

    @Test
    void claimingGivesTheRewardsAndUnlocksWhatDependsOnIt() throws Exception {
        QuestManager saved = new QuestManager();
        // Gift gives 70 diamonds, 7 XP and a command. "after" sits 80 units to the right of it and
        // needs it, so its node is drawn 80 pixels further along, at x 287.
        saved.registerQuest(new Quest.Builder("gift").title("Gift").iconItem("minecraft:cake")
                .addReward(QuestReward.item("minecraft:diamond", 70)).addReward(QuestReward.xp(7))
                .addReward(QuestReward.command("give @s minecraft:cake")).build());
        saved.registerQuest(new Quest.Builder("after").title("After").position(80, 0).iconItem("minecraft:apple")
                .dependsOn("gift").build());
        saved.saveProgress(world.resolve("dalvalio_data.json").toFile());
        // 2240 dirt is 35 full stacks of 64, which leaves 30 diamonds in the 36th slot. Only 34 of
        // the 70 rewarded diamonds fit there, so the stack reaches 64 and the other 36 are
        // dropped, as the final inventory check expects. 295,190 is the locked "after" node,
        // clicked first; 215,190 is Gift, clicked twice with two ticks after each.
        String out = Game.play(world, "give minecraft:dirt 2240", "give minecraft:diamond 30", "key J", "tick",
                "click 295 190", "tick", "frame", "click 215 190", "tick 2", "click 215 190", "tick 2", "frame", "inventory");
        // frames[0] holds the click on the locked node, frames[1] the first frame and the claim,
        // and frames[2] the second frame and the inventory.
        String[] frames = Game.frames(out);
        assertFalse(frames[0].contains("[chat]"), "clicking a locked quest claims nothing");
        // Before the claim, the locked node is drawn at shade 0.4.
        assertTrue(frames[1].contains("287,182 item minecraft:apple shade 0.4,0.4,0.4"), frames[1]);
        // The claim plays the level-up sound, drops the 36 diamonds that do not fit, runs the
        // command as the player at permission 2 and announces the quest, in that order.
        assertTrue(frames[1].contains("[sound] minecraft:entity.player.levelup\n[drop] 36 minecraft:diamond\n"
                + "[command] give @s minecraft:cake (as Player, permission 2)\n[chat] Quest completed: Gift\n"), frames[1]);
        // One occurrence splits the output into two pieces, so a second accepted claim of Gift
        // would make three.
        assertEquals(2, out.split("Quest completed").length, "claimed once only");
        // After the claim, the same node is drawn with no shade and a "!" appears at 302,175.
        assertTrue(frames[2].contains("287,182 item minecraft:apple\n") && frames[2].contains("302,175 text !"), frames[2]);
        assertTrue(out.contains("64 minecraft:diamond], offhand empty, xp 7, drops [36 minecraft:diamond]"), out);
    }

    @Test
    void theServerRefusesALockedUnfinishedOrClaimedQuestAndEditsFromAPlayerWhoIsNotAnOperator() {
        QuestManager.resetServer();
        MinecraftServer server = new MinecraftServer(world);
        ServerPlayer player = new ServerPlayer(server, new Inventory());
        server.setPlayer(player);
        Minecraft.getInstance().setSingleplayerServer(server);
        NetworkHandler.registerServerReceivers();
        NetworkHandler.registerClientReceivers();
        QuestManager manager = QuestManager.getServer();

        // first_wood needs welcome, which is not claimed yet, so this claim is refused.
        claim(server, "first_wood");
        assertFalse(manager.hasCompletedQuest(player.getUUID(), "first_wood"), "locked");
        claim(server, "welcome");
        claim(server, "welcome");
        // welcome's only reward is 50 XP, so a second accepted claim would show 100.
        assertEquals(50, player.totalExperience, "claimed once only");
        // Eight logs meet the gather target of 8, but they are counted for a random UUID, not for
        // this player.
        manager.updateTaskProgress(UUID.randomUUID(), "first_wood", "gather_logs", 8);
        claim(server, "first_wood");
        assertFalse(manager.hasCompletedQuest(player.getUUID(), "first_wood"), "unfinished: another player's logs are not this one's");
        // No items arrived, because the refused claims give nothing and welcome's reward is XP
        // only.
        assertTrue(player.getInventory().items.stream().allMatch(stack -> stack.isEmpty()));

        // Both messages come before the player gets permission level 2, so after the tick welcome
        // keeps its title and first_wood still exists.
        NetworkHandler.sendEditQuestToServer(manager.serializeQuest(new Quest.Builder("welcome").title("Mine").build()), RegistryAccess.INSTANCE);
        NetworkHandler.sendDeleteQuestToServer("first_wood", RegistryAccess.INSTANCE);
        server.tickServer();
        assertEquals("Welcome!", manager.getQuest("welcome").orElseThrow().getTitle());
        assertTrue(manager.getQuest("first_wood").isPresent());

        player.setPermissionLevel(2);
        // The task sent carries a count of 8 of 8, but the stored definition keeps 0, so a
        // player's progress is not written into the quest everyone sees.
        NetworkHandler.sendEditQuestToServer(manager.serializeQuest(new Quest.Builder("first_wood").title("Logs")
                .addTask(new QuestTask("gather_logs", "gather", "#minecraft:logs", 8, 8)).build()), RegistryAccess.INSTANCE);
        server.tickServer();
        Quest edited = manager.getQuest("first_wood").orElseThrow();
        assertEquals("Logs", edited.getTitle());
        assertEquals(0, edited.getTasks().get(0).currentCount(), "the operator's own count stays out of the definition");
    }

    private static void claim(MinecraftServer server, String questId) {
        // These claims send an empty task id. Ticking the server afterwards lets it handle the
        // message before the manager is read.
        NetworkHandler.sendCompleteTaskToServer(questId, "", RegistryAccess.INSTANCE);
        server.tickServer();
    }
}
