/*
 * Server-to-client snapshot of the quest list as JSON plus the receiving player's completed ids.
 * It is encoded as one capped string, an int count and then that many strings.
 */
package com.dalvalio.network;

import com.dalvalio.DalvaLio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class S2CSyncQuests {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(DalvaLio.MOD_ID, "sync_quests");

    private final String questsJson;
    private final List<String> completedQuests;

    public S2CSyncQuests(String questsJson, Collection<String> completedQuests) {
        this.questsJson = questsJson;
        // Copies the collection, so later changes to the caller's set do not alter the packet.
        this.completedQuests = new ArrayList<>(completedQuests);
    }

    public S2CSyncQuests(RegistryFriendlyByteBuf buf) {
        this.questsJson = buf.readUtf(262144);
        // The count written by write sets how many id strings follow, so a count of 2 gives two
        // readUtf calls, and reads must mirror write's order exactly.
        int size = buf.readInt();
        this.completedQuests = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.completedQuests.add(buf.readUtf());
        }
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(questsJson, 262144);
        buf.writeInt(completedQuests.size());
        for (String q : completedQuests) {
            buf.writeUtf(q);
        }
    }

    public String getQuestsJson() { return questsJson; }
    public List<String> getCompletedQuests() { return completedQuests; }
}
