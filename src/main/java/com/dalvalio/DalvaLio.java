/*
 * Wires the mod into the server and client lifecycles. init registers the network receivers and
 * quest events, then hooks server start, server stop, each server tick and player join. On start,
 * the server quest manager is bound to a JSON file in the world folder and loaded from it. Every
 * 6000 ticks it is saved if dirty, and on stop it is saved and then reset. initClient is the
 * client counterpart: it registers client receivers and loads sample quests into the client
 * manager.
 */
package com.dalvalio;

import com.dalvalio.event.QuestEventHandler;
import com.dalvalio.manager.QuestManager;
import com.dalvalio.network.NetworkHandler;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.io.File;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DalvaLio {
    public static final String MOD_ID = "dalvalio";
    public static final String MOD_NAME = "Violet Quest";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    public static void init() {
        LOGGER.info("Initializing {} mod", MOD_NAME);
        
        // Register network handlers
        NetworkHandler.registerServerReceivers();
        
        // Initialize quest event handler
        QuestEventHandler.init();
        
        // Setup server lifecycle events
        LifecycleEvent.SERVER_STARTED.register((MinecraftServer server) -> {
            // The save file sits in the world's root folder, so each world keeps its own quest
            // progress.
            File saveFile = server.getWorldPath(LevelResource.ROOT)
                    .resolve("dalvalio_data.json")
                    .toFile();
            QuestManager manager = QuestManager.getServer();
            // setupPersistence runs before loadProgress; the stop and auto-save hooks below skip
            // saving while getSaveFile returns null.
            manager.setupPersistence(saveFile);
            manager.loadProgress(saveFile);
            LOGGER.info("Loaded Violet Quest data from {}", saveFile.getAbsolutePath());
        });
        
        LifecycleEvent.SERVER_STOPPING.register((MinecraftServer server) -> {
            QuestManager manager = QuestManager.getServer();
            // The save is skipped when no save file is set, but resetServer below runs either way,
            // and always after the save.
            if (manager.getSaveFile() != null) {
                manager.saveProgress(manager.getSaveFile());
                manager.clearDirty();
                LOGGER.info("Saved Violet Quest data on server stop");
            }
            QuestManager.resetServer();
        });
        
        // Auto-save every 5 minutes (6000 ticks)
        TickEvent.SERVER_POST.register((MinecraftServer server) -> {
            // At 20 ticks per second, 6000 ticks is five minutes; the modulo fires once per
            // multiple of 6000 in the server's tick count.
            if (server.getTickCount() % 6000 == 0) {
                QuestManager manager = QuestManager.getServer();
                if (manager.isDirty() && manager.getSaveFile() != null) {
                    manager.saveIfDirty();
                    LOGGER.debug("Auto-saved Violet Quest data");
                }
            }
        });
        
        // Sync quests when player logs in
        PlayerEvent.PLAYER_JOIN.register(player -> {
            // Only server-side players receive the quest sync packet.
            if (player instanceof ServerPlayer serverPlayer) {
                NetworkHandler.syncQuestsToPlayer(serverPlayer);
            }
        });
        
        LOGGER.info("{} mod initialized successfully!", MOD_NAME);
    }

    public static void initClient() {
        LOGGER.info("Initializing {} client", MOD_NAME);
        
        // Register client packet receivers
        NetworkHandler.registerClientReceivers();
        
        // Load sample quests
        QuestManager.getClient().loadSampleQuests();
        
        LOGGER.info("{} client initialized!", MOD_NAME);
    }
}
