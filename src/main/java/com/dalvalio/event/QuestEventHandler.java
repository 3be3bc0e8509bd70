/*
 * Connects quest tracking to game events: a per-player tick hook refreshes progress through the
 * client or server manager, depending on which side the player is on, and a death hook credits
 * kills to the server-side player who caused them.
 */
package com.dalvalio.event;

import com.dalvalio.manager.QuestManager;
import com.dalvalio.network.NetworkHandler;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.TickEvent;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;

public class QuestEventHandler {
    
    public static void init() {
        // Refresh quest progress once per second (every 20 ticks)
        TickEvent.PLAYER_POST.register(player -> {
            if (player.tickCount % 20 == 0) {
                if (player.level().isClientSide) {
                    QuestManager.getClient().updateProgressForPlayer(player);
                } else if (player instanceof ServerPlayer serverPlayer) {
                    QuestManager.getServer().updateProgressForPlayer(serverPlayer);
                }
            }
        });
        
        EntityEvent.LIVING_DEATH.register((entity, source) -> {
            // Only deaths whose source entity is a server player count; kills with no entity
            // source or by other mobs are ignored.
            if (source.getEntity() instanceof ServerPlayer player) {
                // The registry key string, such as "minecraft:zombie", is what onMobKill receives,
                // and quests are synced to the killer after every counted kill.
                String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
                QuestManager.getServer().onMobKill(player, entityId);
                NetworkHandler.syncQuestsToPlayer(player);
            }
            // pass leaves the death and any other listeners unaffected.
            return EventResult.pass();
        });
    }
}
