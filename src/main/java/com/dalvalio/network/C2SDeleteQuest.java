/*
 * Client-to-server message carrying only the id of a quest to remove, on the delete_quest channel.
 */
package com.dalvalio.network;

import com.dalvalio.DalvaLio;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class C2SDeleteQuest {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(DalvaLio.MOD_ID, "delete_quest");

    private final String questId;

    public C2SDeleteQuest(String questId) {
        this.questId = questId;
    }

    /**
     * Write enforces the same 256-character cap, so a longer id fails when encoded rather than
     * reaching the server.
     */
    public C2SDeleteQuest(RegistryFriendlyByteBuf buf) {
        this.questId = buf.readUtf(256);
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(questId, 256);
    }

    public String getQuestId() { return questId; }
}
