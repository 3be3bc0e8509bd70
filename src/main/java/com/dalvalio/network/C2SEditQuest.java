/*
 * Client-to-server message holding one whole quest as JSON, which the server parses and stores.
 */
package com.dalvalio.network;

import com.dalvalio.DalvaLio;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class C2SEditQuest {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(DalvaLio.MOD_ID, "edit_quest");

    private final String questJson;

    public C2SEditQuest(String questJson) {
        this.questJson = questJson;
    }

    public C2SEditQuest(RegistryFriendlyByteBuf buf) {
        // The 262144-character cap matches write and the sync packet's list limit, so a large
        // quest fits in one message.
        this.questJson = buf.readUtf(262144);
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(questJson, 262144);
    }

    public String getQuestJson() { return questJson; }
}
