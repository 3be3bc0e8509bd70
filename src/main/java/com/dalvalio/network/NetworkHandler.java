/*
 * Routes quest traffic over Architectury networking. Clients receive the full quest list and
 * completion set, then raise toasts for the ids the refresh reports. Servers accept claim, edit
 * and delete requests, apply them to the server QuestManager and answer the sender with a fresh
 * sync. Each receiver decodes its packet where it arrives and then queues the work through
 * context.queue, and the managers are only touched inside that queued work. The send helpers build
 * a buffer, let the packet write itself and pass it to NetworkManager.
 */
package com.dalvalio.network;

import com.dalvalio.DalvaLio;
import com.dalvalio.client.toasts.QuestToast;
import com.dalvalio.data.QuestReward;
import com.dalvalio.manager.QuestManager;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

public class NetworkHandler {

    public static void registerClientReceivers() {
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, S2CSyncQuests.ID,
            (buf, context) -> {
                // Decoding happens before queueing, so the buffer is read right away, and only the
                // decoded packet crosses into the queued task.
                S2CSyncQuests packet = new S2CSyncQuests(buf);
                context.queue(() -> {
                    // Definitions are replaced first, so the getQuest lookups below resolve
                    // against the new list.
                    QuestManager.getClient().deserializeQuests(packet.getQuestsJson());
                    if (context.getPlayer() != null) {
                        // The returned set drives the toasts, one per id that still resolves to a
                        // quest after the refresh.
                        Set<String> newCompletions = QuestManager.getClient().setCompletedQuests(
                            context.getPlayer().getUUID(), new HashSet<>(packet.getCompletedQuests()));
                        for (String questId : newCompletions) {
                            QuestManager.getClient().getQuest(questId).ifPresent(q -> {
                                // A failure while showing the toast or sound is swallowed, so the
                                // remaining ids are still processed.
                                try {
                                    QuestToast.add(Minecraft.getInstance().getToasts(), q);
                                    Minecraft.getInstance().getSoundManager().play(
                                        SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F, 1.0F));
                                } catch (Exception ignored) {}
                            });
                        }
                    }
                });
            }
        );
    }

    public static void registerServerReceivers() {
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, C2SCompleteTask.ID,
            (buf, context) -> {
                C2SCompleteTask packet = new C2SCompleteTask(buf);
                context.queue(() -> {
                    // The cast relies on C2S receivers running with the server-side player.
                    handleCompleteTask((ServerPlayer) context.getPlayer(), packet.getQuestId(), packet.getTaskId());
                });
            }
        );

        NetworkManager.registerReceiver(NetworkManager.Side.C2S, C2SEditQuest.ID,
            (buf, context) -> {
                C2SEditQuest packet = new C2SEditQuest(buf);
                context.queue(() -> {
                    if (!context.getPlayer().hasPermissions(2)) return; // Only operators change the quests
                    QuestManager manager = QuestManager.getServer();
                    // Nothing is stored or replied when deserializeQuest yields an empty Optional.
                    manager.deserializeQuest(packet.getQuestJson()).ifPresent(quest -> {
                        // The editor's own task counts stay out of the shared definition
                        manager.addQuest(quest.withTasks(quest.getTasks().stream().map(task -> task.withProgress(0)).toList()));
                        // Only the sender is resynced here, and this handler sends the changed
                        // list to no other connected player.
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            player.sendSystemMessage(Component.literal("Quest saved on server: " + quest.getTitle()));
                            syncQuestsToPlayer(player);
                        }
                    });
                });
            }
        );

        NetworkManager.registerReceiver(NetworkManager.Side.C2S, C2SDeleteQuest.ID,
            (buf, context) -> {
                C2SDeleteQuest packet = new C2SDeleteQuest(buf);
                context.queue(() -> {
                    if (!context.getPlayer().hasPermissions(2)) return; // Only operators change the quests
                    QuestManager manager = QuestManager.getServer();
                    String questId = packet.getQuestId();
                    // An unknown id is ignored, with no removal, message or sync.
                    manager.getQuest(questId).ifPresent(quest -> {
                        manager.removeQuest(questId);
                        if (context.getPlayer() instanceof ServerPlayer player) {
                            player.sendSystemMessage(Component.literal("Quest deleted: " + quest.getTitle()));
                            syncQuestsToPlayer(player);
                        }
                    });
                });
            }
        );
    }

    private static void handleCompleteTask(ServerPlayer player, String questId, String taskId) {
        QuestManager manager = QuestManager.getServer();
        manager.getQuest(questId).ifPresent(quest -> {
            // Rewards are paid only when the status is READY_TO_CLAIM, and any other status
            // returns with no effect.
            if (manager.getQuestStatus(player.getUUID(), quest) != QuestManager.QuestStatus.READY_TO_CLAIM) return;

            // Completion is recorded before any reward is given, so a reward that throws still
            // leaves the quest completed.
            manager.completeQuest(player.getUUID(), questId);

            for (QuestReward reward : quest.getRewards()) {
                if (QuestReward.TYPE_ITEM.equals(reward.type())) {
                    try {
                        // The reward value is parsed as a registry id and count sets the stack
                        // size. A parse or stack error is logged and skips only that reward.
                        ResourceLocation loc = ResourceLocation.parse(reward.value());
                        var item = BuiltInRegistries.ITEM.get(loc);
                        ItemStack stack = new ItemStack(item, reward.count());
                        // When add cannot place the whole stack, the remainder is left in stack
                        // and dropped at the player.
                        if (!player.getInventory().add(stack)) {
                            player.drop(stack, false);
                        }
                    } catch (Exception e) {
                        DalvaLio.LOGGER.error("Could not give item reward {} of quest {}", reward.value(), questId, e);
                    }
                } else if (QuestReward.TYPE_XP.equals(reward.type())) {
                    // Count is given as raw experience points, not levels.
                    player.giveExperiencePoints(reward.count());
                } else if (QuestReward.TYPE_COMMAND.equals(reward.type())) {
                    try {
                        // The command runs as the player at permission level 2 with output
                        // suppressed, so the player needs no operator rights, and errors are
                        // ignored.
                        player.getServer().getCommands().performPrefixedCommand(
                            player.createCommandSourceStack().withSuppressedOutput().withPermission(2),
                            reward.value()
                        );
                    } catch (Exception ignored) {}
                }
            }
            
            player.sendSystemMessage(Component.literal("Quest completed: " + quest.getTitle()));
            // The sync goes out after the rewards, so the client sees the new completion and can
            // raise its toast.
            syncQuestsToPlayer(player);
        });
    }

    /**
     * Sends that player's serialized quest list and completed ids, and the JSON must stay within
     * 262144 characters or write fails.
     */
    public static void syncQuestsToPlayer(ServerPlayer player) {
        String questsJson = QuestManager.getServer().serializeQuests(player.getUUID());
        Set<String> completed = QuestManager.getServer().getCompletedQuests(player.getUUID());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        new S2CSyncQuests(questsJson, completed).write(buf);
        NetworkManager.sendToPlayer(player, S2CSyncQuests.ID, buf);
    }

    /**
     * Each client-side sender builds a growing unpooled buffer bound to the given registries, lets
     * the packet write itself and sends it on the packet's channel id.
     */
    public static void sendCompleteTaskToServer(String questId, String taskId, RegistryAccess registryAccess) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        new C2SCompleteTask(questId, taskId).write(buf);
        NetworkManager.sendToServer(C2SCompleteTask.ID, buf);
    }

    public static void sendEditQuestToServer(String questJson, RegistryAccess registryAccess) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        new C2SEditQuest(questJson).write(buf);
        NetworkManager.sendToServer(C2SEditQuest.ID, buf);
    }

    public static void sendDeleteQuestToServer(String questId, RegistryAccess registryAccess) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        new C2SDeleteQuest(questId).write(buf);
        NetworkManager.sendToServer(C2SDeleteQuest.ID, buf);
    }
}
