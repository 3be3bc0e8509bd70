/*
 * Client-to-server message naming a quest and one of its tasks, carried as two capped strings on
 * the complete_task channel.
 */
package com.dalvalio.network;

import com.dalvalio.DalvaLio;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class C2SCompleteTask {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(DalvaLio.MOD_ID, "complete_task");

    private final String questId;
    private final String taskId;

    public C2SCompleteTask(String questId, String taskId) {
        this.questId = questId;
        this.taskId = taskId;
    }

    /**
     * Reads in the same order write emits, and a string longer than 256 characters makes decoding
     * fail.
     */
    public C2SCompleteTask(RegistryFriendlyByteBuf buf) {
        this.questId = buf.readUtf(256);
        this.taskId = buf.readUtf(256);
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(questId, 256);
        buf.writeUtf(taskId, 256);
    }

    public String getQuestId() { return questId; }
    public String getTaskId() { return taskId; }
}
