package com.dalvalio.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.dalvalio.data.Quest;
import com.dalvalio.data.QuestReward;
import com.dalvalio.data.QuestTask;
import com.dalvalio.data.QuestType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Manages all quest data, player progress, and dependency resolution.
 * This is the core logic layer for the quest system.
 */
public class QuestManager {

    // Gson for JSON persistence
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Quest definitions, keyed by quest ID in insertion order
    private final Map<String, Quest> quests = new LinkedHashMap<>();

    // Player progress (per-player)
    // Player UUID -> Set of completed quest IDs
    private final Map<UUID, Set<String>> playerCompletedQuests = new HashMap<>();

    // Player UUID -> Quest ID -> Current progress (quest with updated task counts)
    private final Map<UUID, Map<String, Quest>> playerQuestProgress = new HashMap<>();

    // Dirty flag for saving only when changes occur
    private boolean dirty = false;

    // Save file reference, set via setupPersistence
    private File saveFile = null;

    // Singleton instance for client-side
    private static QuestManager clientInstance;

    // Singleton instance for server-side
    private static QuestManager serverInstance;

    /**
     * Get the singleton client-side quest manager.
     */
    public static QuestManager getClient() {
        if (clientInstance == null) {
            clientInstance = new QuestManager();
        }
        return clientInstance;
    }

    /**
     * Get the static server-side quest manager and initialize defaults if needed.
     */
    public static QuestManager getServer() {
        if (serverInstance == null) {
            serverInstance = new QuestManager();
            // Samples are loaded when the instance is created. A later loadProgress that finds
            // definitions replaces them.
            serverInstance.loadSampleQuests();
        }
        return serverInstance;
    }

    /**
     * Reset the server instance; the next getServer call creates a fresh one.
     */
    public static void resetServer() {
        // Only the server instance is dropped. The client instance stays.
        serverInstance = null;
    }

    // --- Quest Definition Management ---

    /**
     * Register a quest definition without marking the manager dirty.
     */
    public void registerQuest(Quest quest) {
        // Re-registering an existing ID replaces the value but keeps the quest's original position
        // in iteration order.
        quests.put(quest.getId(), quest);
    }

    /**
     * Get a quest definition by ID.
     */
    public Optional<Quest> getQuest(String id) {
        return Optional.ofNullable(quests.get(id));
    }

    /**
     * Get all registered quest definitions.
     */
    public Collection<Quest> getAllQuests() {
        // This is a read-only live view that reflects later changes. getQuestList returns a
        // snapshot.
        return Collections.unmodifiableCollection(quests.values());
    }

    public List<Quest> getQuestList() {
        return List.copyOf(quests.values());
    }

    /**
     * Clear all quest definitions (useful for reloading).
     */
    public void clearQuests() {
        quests.clear();
    }

    // --- Persistence Controls ---

    /**
     * Mark the manager as dirty (unsaved changes).
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Check if there are unsaved changes.
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Clear the dirty flag.
     */
    public void clearDirty() {
        this.dirty = false;
    }

    public void setupPersistence(File file) {
        this.saveFile = file;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public void saveIfDirty() {
        if (dirty && saveFile != null) {
            // The flag stays set when the save fails, so the next call tries again.
            if (saveProgress(saveFile))
                dirty = false;
        }
    }

    /**
     * Add a quest like registerQuest, and mark the manager dirty.
     */
    public void addQuest(Quest quest) {
        quests.put(quest.getId(), quest);
        markDirty();
    }

    /**
     * Remove a quest by ID. Also removes it from any dependencies in other quests.
     */
    public void removeQuest(String questId) {
        // Completion and progress entries that players hold for the removed ID are left in place.
        quests.remove(questId);
        // Remove this quest from dependencies of other quests
        for (Quest quest : quests.values()) {
            if (quest.getDependencies().contains(questId)) {
                List<String> newDeps = new ArrayList<>(quest.getDependencies());
                newDeps.remove(questId);
                Quest updated = new Quest(
                        quest.getId(),
                        quest.getTitle(),
                        quest.getDescription(),
                        quest.getType(),
                        quest.getX(),
                        quest.getY(),
                        quest.getIconItem(),
                        quest.getGroup(),
                        newDeps,
                        quest.getTasks(),
                        quest.getRewards());
                // Replacing the value of a key already present does not change a LinkedHashMap's
                // structure in insertion order, so this put inside the loop over values() does not
                // break the iteration.
                quests.put(updated.getId(), updated);
            }
        }
        markDirty();
    }

    /**
     * Update a quest with new data.
     */
    public void updateQuest(Quest quest) {
        // Unknown IDs are ignored. New quests go through addQuest.
        if (quests.containsKey(quest.getId())) {
            quests.put(quest.getId(), quest);
            markDirty();
        }
    }

    /**
     * Update a quest's position in the Grid System.
     */
    public void updateQuestPosition(String questId, double x, double y) {
        Quest oldQuest = quests.get(questId);
        if (oldQuest != null) {
            Quest updated = new Quest(
                    oldQuest.getId(),
                    oldQuest.getTitle(),
                    oldQuest.getDescription(),
                    oldQuest.getType(),
                    x, y, // New position
                    oldQuest.getIconItem(),
                    oldQuest.getGroup(),
                    oldQuest.getDependencies(),
                    oldQuest.getTasks(),
                    oldQuest.getRewards());
            quests.put(questId, updated);
            markDirty();
        }
    }

    /**
     * Add a dependency to a quest. Does nothing if either quest is unknown, the
     * IDs are equal, or the dependency already exists.
     */
    public void addDependency(String questId, String dependencyId) {
        Quest quest = quests.get(questId);
        // This method does no cycle check. Callers use wouldCreateCycle before adding a
        // dependency.
        if (quest == null || !quests.containsKey(dependencyId) || questId.equals(dependencyId)) {
            return;
        }
        // Check if dependency already exists
        if (quest.getDependencies().contains(dependencyId)) {
            return;
        }
        // Add dependency
        List<String> newDeps = new ArrayList<>(quest.getDependencies());
        newDeps.add(dependencyId);
        Quest updated = new Quest(
                quest.getId(),
                quest.getTitle(),
                quest.getDescription(),
                quest.getType(),
                quest.getX(),
                quest.getY(),
                quest.getIconItem(),
                quest.getGroup(),
                newDeps,
                quest.getTasks(),
                quest.getRewards());
        quests.put(questId, updated);
        markDirty();
    }

    /**
     * Remove a dependency from a quest.
     */
    public void removeDependency(String questId, String dependencyId) {
        Quest quest = quests.get(questId);
        if (quest == null || !quest.getDependencies().contains(dependencyId)) {
            return;
        }
        List<String> newDeps = new ArrayList<>(quest.getDependencies());
        newDeps.remove(dependencyId);
        Quest updated = new Quest(
                quest.getId(),
                quest.getTitle(),
                quest.getDescription(),
                quest.getType(),
                quest.getX(),
                quest.getY(),
                quest.getIconItem(),
                quest.getGroup(),
                newDeps,
                quest.getTasks(),
                quest.getRewards());
        quests.put(questId, updated);
        markDirty();
    }

    /**
     * Check if adding a dependency would create a cycle.
     * Uses DFS to check if we can reach questId from dependencyId.
     */
    public boolean wouldCreateCycle(String questId, String dependencyId) {
        Set<String> visited = new HashSet<>();
        // A cycle exists if questId can already be reached from dependencyId through existing
        // dependencies. Equal IDs count as a cycle.
        return hasCycleDFS(dependencyId, questId, visited);
    }

    private boolean hasCycleDFS(String current, String target, Set<String> visited) {
        if (current.equals(target)) {
            return true;
        }
        // The visited set stops the walk from looping on cycles already present and from repeating
        // shared branches.
        if (visited.contains(current)) {
            return false;
        }
        visited.add(current);
        // Unknown IDs are treated as quests with no dependencies.
        Quest quest = quests.get(current);
        if (quest != null) {
            for (String dep : quest.getDependencies()) {
                if (hasCycleDFS(dep, target, visited)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Generate a unique quest ID based on a title.
     */
    public String generateUniqueId(String baseName) {
        // Only spaces are replaced. "My Quest" gives "my_quest". If that is taken the result is
        // "my_quest_1", then "my_quest_2", and so on.
        String id = baseName.toLowerCase().replace(" ", "_");
        if (!quests.containsKey(id)) {
            return id;
        }
        int counter = 1;
        while (quests.containsKey(id + "_" + counter)) {
            counter++;
        }
        return id + "_" + counter;
    }

    // --- Player Progress Management ---

    /**
     * Check if a player has completed a specific quest.
     */
    public boolean hasCompletedQuest(UUID playerId, String questId) {
        return playerCompletedQuests.getOrDefault(playerId, Collections.emptySet()).contains(questId);
    }

    /**
     * Mark a quest as completed for a player.
     */
    public void completeQuest(UUID playerId, String questId) {
        // This does no dependency or task check. completeQuestForPlayer is the checked path.
        playerCompletedQuests.computeIfAbsent(playerId, k -> new HashSet<>()).add(questId);
        markDirty();
    }

    /**
     * Get all completed quests for a player.
     */
    public Set<String> getCompletedQuests(UUID playerId) {
        // This is a read-only view of the live set, so it reflects later completions.
        return Collections.unmodifiableSet(playerCompletedQuests.getOrDefault(playerId, Collections.emptySet()));
    }

    // Track if initial sync has been done (to avoid triggering onload events)
    private boolean initialSyncDone = false;

    /**
     * Set completed quests for a player (used by client sync).
     * Returns the set of newly completed quests (not previously in the set).
     */
    public Set<String> setCompletedQuests(UUID playerId, Set<String> completed) {
        // The first call on this manager returns an empty set, whatever the player, so the first
        // sync fires no completion events. The flag belongs to the manager instance, not to each
        // player. After that, only IDs absent from the player's previous set are returned, e.g.
        // previous {a}, new {a,b} gives {b}.
        Set<String> previous = playerCompletedQuests.getOrDefault(playerId, new HashSet<>());
        playerCompletedQuests.put(playerId, new HashSet<>(completed));

        // Return empty on first sync, return only NEW completions after that
        if (!initialSyncDone) {
            initialSyncDone = true;
            return Collections.emptySet();
        } else {
            Set<String> newCompletions = new HashSet<>(completed);
            newCompletions.removeAll(previous);
            return newCompletions;
        }
    }

    /**
     * Check if a quest is available for a player (all dependencies met).
     */
    public boolean isQuestAvailable(UUID playerId, Quest quest) {
        for (String depId : quest.getDependencies()) {
            if (!hasCompletedQuest(playerId, depId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the status of a quest for a specific player.
     */
    public QuestStatus getQuestStatus(UUID playerId, Quest quest) {
        if (hasCompletedQuest(playerId, quest.getId())) {
            return QuestStatus.COMPLETED;
        }
        if (!isQuestAvailable(playerId, quest)) {
            return QuestStatus.LOCKED;
        }
        // Check if all of this player's tasks are complete and ready for claim
        if (getPlayerQuest(playerId, quest).isCompleted()) {
            return QuestStatus.READY_TO_CLAIM;
        }
        return QuestStatus.IN_PROGRESS;
    }

    /**
     * Mark a quest as complete for a player if it is ready to claim and not
     * already completed.
     */
    public void completeQuestForPlayer(UUID playerId, String questId) {
        Quest quest = quests.get(questId);
        if (quest == null)
            return;

        // Check status safely
        if (hasCompletedQuest(playerId, questId))
            return;
        // This rejects both LOCKED and IN_PROGRESS quests.
        if (getQuestStatus(playerId, quest) != QuestStatus.READY_TO_CLAIM)
            return;

        completeQuest(playerId, questId);
    }

    /**
     * Update progress for a specific task.
     * Returns true if the task was found and updated.
     */
    public boolean updateTaskProgress(UUID playerId, String questId, String taskId, int newProgress) {
        Quest quest = quests.get(questId);
        if (quest == null)
            return false;
        // Starts from the merged per-player copy, so counts already stored for the player's other
        // tasks in this quest carry into the new stored copy.
        quest = getPlayerQuest(playerId, quest);

        // Find task and update it (handling record immutability)
        List<QuestTask> updatedTasks = new ArrayList<>();
        boolean found = false;
        for (QuestTask task : quest.getTasks()) {
            if (task.id().equals(taskId)) {
                updatedTasks.add(task.withProgress(newProgress));
                found = true;
            } else {
                updatedTasks.add(task);
            }
        }

        // An unknown taskId leaves the stored progress unchanged.
        if (found) {
            Quest updated = quest.withTasks(updatedTasks);
            // Keep the player's own copy of the updated quest
            playerQuestProgress.computeIfAbsent(playerId, k -> new HashMap<>()).put(questId, updated);
            return true;
        }
        return false;
    }

    /**
     * Get quests filtered by type.
     */
    public List<Quest> getQuestsByType(QuestType type) {
        List<Quest> result = new ArrayList<>();
        for (Quest quest : quests.values()) {
            if (quest.getType() == type) {
                result.add(quest);
            }
        }
        return result;
    }

    /**
     * Get the next available quest after completing current.
     */
    public Optional<Quest> getNextAvailableQuest(UUID playerId, String completedQuestId) {
        for (Quest quest : quests.values()) {
            // The first matching quest in insertion order wins, even if several became available.
            if (quest.getDependencies().contains(completedQuestId)) {
                if (isQuestAvailable(playerId, quest) && !hasCompletedQuest(playerId, quest.getId())) {
                    return Optional.of(quest);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Quest status for the UI.
     */
    public enum QuestStatus {
        LOCKED, // Dependencies not met
        IN_PROGRESS, // Available but not complete
        READY_TO_CLAIM, // All tasks done, waiting for reward claim
        COMPLETED// Already completed
    }

    // --- Player Progress Storage ---

    public Map<String, Quest> getPlayerProgress(UUID playerId) {
        // This returns the live inner map when present, or an immutable empty map, so callers must
        // not write to it.
        return playerQuestProgress.getOrDefault(playerId, Collections.emptyMap());
    }

    /**
     * Get a quest definition with the player's own task counts.
     */
    public Quest getPlayerQuest(UUID playerId, Quest quest) {
        // Only current counts are taken from the stored copy, matched by task id. Title,
        // requirements and task list always come from the definition. A definition task with no
        // stored match keeps the definition's count. Stored tasks whose id is no longer in the
        // definition are dropped.
        Quest progress = getPlayerProgress(playerId).get(quest.getId());
        if (progress == null)
            return quest;
        List<QuestTask> tasks = new ArrayList<>();
        for (QuestTask task : quest.getTasks()) {
            for (QuestTask done : progress.getTasks()) {
                if (done.id().equals(task.id()))
                    task = task.withProgress(done.currentCount());
            }
            tasks.add(task);
        }
        return quest.withTasks(tasks);
    }

    // --- Event Handlers for Auto-Completion ---

    /**
     * Scan player inventory and update GATHER/CRAFT tasks.
     */
    public void updateProgressForPlayer(Player player) {
        if (player == null)
            return;
        UUID playerId = player.getUUID();

        // Iterate all active quests
        for (Quest quest : quests.values()) {
            // Skip if not active (locked or done)
            if (getQuestStatus(playerId, quest) != QuestStatus.IN_PROGRESS)
                continue;

            for (QuestTask task : getPlayerQuest(playerId, quest).getTasks()) {
                if ("gather".equalsIgnoreCase(task.type()) || "craft".equalsIgnoreCase(task.type())) {
                    int count = countItemInInventory(player, task.target());
                    // Both GATHER and CRAFT progress is the count currently held in the inventory

                    int current = task.currentCount();
                    if (count != current) {
                        // Verify bounds
                        int validCount = Math.min(count, task.requiredCount());
                        if (validCount != current) {
                            updateTaskProgress(playerId, quest.getId(), task.id(), validCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle mob kill event, update relevant KILL tasks.
     */
    public void onMobKill(Player player, String entityId) {
        if (player == null)
            return;
        UUID playerId = player.getUUID();

        // Iterate all active quests to find KILL tasks
        for (Quest quest : quests.values()) {
            if (getQuestStatus(playerId, quest) != QuestStatus.IN_PROGRESS)
                continue;

            for (QuestTask task : getPlayerQuest(playerId, quest).getTasks()) {
                if ("kill".equalsIgnoreCase(task.type())) {
                    // Check target match (simple string check for entity ID)
                    if (entityId.equals(task.target())) {
                        // Increment
                        if (task.currentCount() < task.requiredCount()) {
                            int newCount = task.currentCount() + 1;
                            updateTaskProgress(playerId, quest.getId(), task.id(), newCount);
                        }
                    }
                }
            }
        }
    }

    private int countItemInInventory(Player player, String target) {
        int count = 0;
        try {
            // Handle Tags (#minecraft:logs)
            boolean isTag = target.startsWith("#");
            net.minecraft.tags.TagKey<net.minecraft.world.item.Item> tagKey = null;
            if (isTag) {
                // An unparsable tag ID throws here and is caught below, so the count is 0.
                tagKey = net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                        net.minecraft.resources.ResourceLocation.parse(target.substring(1)));
            }

            // Only the main item list and the offhand are counted. Armor slots add nothing.
            for (ItemStack stack : player.getInventory().items) {
                if (!stack.isEmpty()) {
                    if (isTag) {
                        if (stack.is(tagKey)) {
                            count += stack.getCount();
                        }
                    } else {
                        // Plain targets are compared with the full registry key, so "cobblestone"
                        // without "minecraft:" never matches.
                        if (net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()
                                .equals(target)) {
                            count += stack.getCount();
                        }
                    }
                }
            }
            // Check offhand
            ItemStack offhand = player.getOffhandItem();
            if (!offhand.isEmpty()) {
                if (isTag) {
                    if (offhand.is(tagKey))
                        count += offhand.getCount();
                } else {
                    if (net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(offhand.getItem()).toString()
                            .equals(target)) {
                        count += offhand.getCount();
                    }
                }
            }
        } catch (Exception e) {
            // On failure (e.g. an invalid target id), return what was counted so far
        }
        return count;
    }

    // --- JSON Serialization ---

    /**
     * Serialize all quests, with a player's own task counts, to a JSON string.
     */
    public String serializeQuests(UUID playerId) {
        // Use List<JsonElement> to avoid raw types
        List<JsonElement> questJsonList = new ArrayList<>();
        for (Quest quest : quests.values()) {
            // The output carries the requesting player's counts. Quests the codec cannot encode
            // are left out without notice.
            Quest.CODEC.encodeStart(JsonOps.INSTANCE, getPlayerQuest(playerId, quest))
                    .result()
                    .ifPresent(questJsonList::add);
        }
        return GSON.toJson(questJsonList);
    }

    /**
     * Deserialize quests from a JSON string and register them.
     */
    public void deserializeQuests(String json) {
        clearQuests();
        // The synced definitions already hold this player's counts, so stored progress is dropped.
        // getPlayerQuest then returns the definitions as they are.
        playerQuestProgress.clear(); // The synced quests carry the player's own progress
        // Gson returns null for empty input, which leaves both maps empty. Entries that fail to
        // decode are skipped.
        JsonElement[] elements = GSON.fromJson(json, JsonElement[].class);
        if (elements != null) {
            for (JsonElement element : elements) {
                Quest.CODEC.decode(JsonOps.INSTANCE, element)
                        .result()
                        .map(pair -> pair.getFirst())
                        .ifPresent(this::registerQuest);
            }
        }
    }

    /**
     * Serialize a single quest to JSON.
     */
    public String serializeQuest(Quest quest) {
        return Quest.CODEC.encodeStart(JsonOps.INSTANCE, quest)
                .result()
                .map(GSON::toJson)
                .orElse("{}");
    }

    /**
     * Deserialize a single quest from JSON.
     */
    public Optional<Quest> deserializeQuest(String json) {
        JsonElement element = GSON.fromJson(json, JsonElement.class);
        return Quest.CODEC.decode(JsonOps.INSTANCE, element)
                .result()
                .map(pair -> pair.getFirst());
    }

    // --- Save/Load Progress Integration ---

    /**
     * Inner class for serializing player progress and quest map to file.
     */
    private static class ProgressData {
        /**
         * Gson writes these fields by reflection, so their names are the keys in the save file.
         * Renaming one stops older files from loading that part.
         */
        Map<String, Set<String>> completedQuests = new HashMap<>();
        Map<String, Map<String, String>> questProgress = new HashMap<>();
        // Save the quest map itself so modifications persist
        List<String> questDefinitions = new ArrayList<>();
    }

    /**
     * Save player progress AND quest data to a file. Returns false if writing failed.
     */
    public boolean saveProgress(java.io.File file) {
        // Opening the writer empties the file before anything is written.
        try (java.io.FileWriter writer = new java.io.FileWriter(file)) {
            ProgressData data = new ProgressData();

            // Save Player Progress
            for (Map.Entry<UUID, Set<String>> entry : playerCompletedQuests.entrySet()) {
                data.completedQuests.put(entry.getKey().toString(), entry.getValue());
            }
            for (Map.Entry<UUID, Map<String, Quest>> entry : playerQuestProgress.entrySet()) {
                Map<String, String> questJsons = new HashMap<>();
                for (Map.Entry<String, Quest> questEntry : entry.getValue().entrySet()) {
                    questJsons.put(questEntry.getKey(), serializeQuest(questEntry.getValue()));
                }
                data.questProgress.put(entry.getKey().toString(), questJsons);
            }

            // Save Quest Definitions (The Map)
            data.questDefinitions = new ArrayList<>();
            for (Quest q : quests.values()) {
                data.questDefinitions.add(serializeQuest(q));
            }

            GSON.toJson(data, writer);
            System.out.println("PERSISTENCE: Saved " + data.questDefinitions.size() + " quest definitions, "
                    + data.completedQuests.size() + " player completion entries, "
                    + data.questProgress.size() + " player progress entries.");
            return true;
        } catch (java.io.IOException | com.google.gson.JsonIOException e) {
            System.err.println("PERSISTENCE ERROR: Failed to save progress");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Load player progress AND quest data from a file.
     */
    public void loadProgress(java.io.File file) {
        if (!file.exists())
            return;
        try (java.io.FileReader reader = new java.io.FileReader(file)) {
            // Gson returns null for an empty file, which leaves all current state untouched.
            ProgressData data = GSON.fromJson(reader, ProgressData.class);
            if (data == null)
                return;

            // Load Quest Definitions (The Map)
            if (data.questDefinitions != null) {
                clearQuests();
                for (String qJson : data.questDefinitions) {
                    // Malformed JSON in one entry throws out to the outer catch. Quests read
                    // before it stay registered, and the player data below is not loaded.
                    deserializeQuest(qJson).ifPresent(this::registerQuest);
                }
                System.out.println("PERSISTENCE: Loaded " + quests.size() + " quests from file.");

                // If no quests were loaded, add samples
                if (quests.isEmpty()) {
                    System.out.println("PERSISTENCE: No quests in file, loading samples.");
                    loadSampleQuests();
                }
            }

            // Load Completion Data
            playerCompletedQuests.clear();
            if (data.completedQuests != null) {
                for (Map.Entry<String, Set<String>> entry : data.completedQuests.entrySet()) {
                    try {
                        // Entries whose key is not a valid UUID are skipped.
                        playerCompletedQuests.put(UUID.fromString(entry.getKey()), entry.getValue());
                    } catch (Exception ignored) {
                    }
                }
                System.out.println("PERSISTENCE: Loaded completion data for " + playerCompletedQuests.size()
                        + " players.");
            }

            // Load Progress Data
            playerQuestProgress.clear();
            if (data.questProgress != null) {
                for (Map.Entry<String, Map<String, String>> entry : data.questProgress.entrySet()) {
                    try {
                        // A bad UUID drops that player's whole progress map. A quest entry that
                        // fails to decode drops only that entry.
                        UUID uuid = UUID.fromString(entry.getKey());
                        Map<String, Quest> progressMap = new HashMap<>();
                        for (Map.Entry<String, String> questEntry : entry.getValue().entrySet()) {
                            deserializeQuest(questEntry.getValue())
                                    .ifPresent(q -> progressMap.put(questEntry.getKey(), q));
                        }
                        playerQuestProgress.put(uuid, progressMap);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (java.io.IOException | com.google.gson.JsonParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Samples go through registerQuest, so they replace quests with the same IDs and do not mark
     * the manager dirty. Positions step by 80 on each axis. Each quest depends on the one before
     * it, with mine_stone branching from first_pickaxe.
     */
    public void loadSampleQuests() {
        // --- Main Story Line (Y=0) ---

        // 1. Tutorial / Entry Point
        registerQuest(new Quest.Builder("welcome")
                .title("Welcome!")
                .description("Start your adventure. Explore the world!")
                .type(QuestType.EXPLORATION)
                .position(0, 0)
                .iconItem("minecraft:map")
                .addReward(QuestReward.xp(50))
                .build());

        // 2. First Steps (Wood)
        registerQuest(new Quest.Builder("first_wood")
                .title("Timber!")
                .description("Gather wood to start building your base.")
                .type(QuestType.GATHER)
                .position(80, 0) // X=80 (Step 1)
                .iconItem("minecraft:oak_log")
                .dependsOn("welcome")
                .addTask(new QuestTask("gather_logs", "gather", "#minecraft:logs", 8, 0))
                .addReward(QuestReward.item("minecraft:apple", 2))
                .build());

        // 3. Crafting Basics (Planks)
        registerQuest(new Quest.Builder("craft_planks")
                .title("Crafting Basics")
                .description("Turn logs into planks.")
                .type(QuestType.CRAFT)
                .position(160, 0) // X=160 (Step 2)
                .iconItem("minecraft:oak_planks")
                .dependsOn("first_wood")
                .addTask(new QuestTask("craft_planks", "craft", "minecraft:oak_planks", 32, 0))
                .addReward(QuestReward.item("minecraft:stick", 16))
                .build());

        // 4. Crafting Table (Needed for tools)
        registerQuest(new Quest.Builder("craft_table")
                .title("Workstation")
                .description("Create a crafting table to access more recipes.")
                .type(QuestType.CRAFT)
                .position(240, 0) // X=240 (Step 3)
                .iconItem("minecraft:crafting_table")
                .dependsOn("craft_planks")
                .addTask(new QuestTask("craft_table", "craft", "minecraft:crafting_table", 1, 0))
                .addReward(QuestReward.xp(20))
                .build());

        // 5. First Tool! (Branch Point)
        registerQuest(new Quest.Builder("first_pickaxe")
                .title("Stone Age")
                .description("Craft your first pickaxe.")
                .type(QuestType.CRAFT)
                .position(320, 0) // X=320 (Step 4)
                .iconItem("minecraft:wooden_pickaxe")
                .dependsOn("craft_table")
                .addTask(new QuestTask("craft_pickaxe", "craft", "minecraft:wooden_pickaxe", 1, 0))
                .build());

        // --- Branch from first_pickaxe (Y=80) ---

        // Mining
        registerQuest(new Quest.Builder("mine_stone")
                .title("Rock Bottom")
                .description("Mine some cobblestone.")
                .type(QuestType.GATHER)
                .position(320, 80) // Y=80 (Side quest 1)
                .iconItem("minecraft:cobblestone")
                .dependsOn("first_pickaxe")
                .addTask(new QuestTask("gather_stone", "gather", "minecraft:cobblestone", 16, 0))
                .build());

        // Combat (follows mining)
        registerQuest(new Quest.Builder("monster_hunter")
                .title("Monster Hunter")
                .description("Prove your bravery by defeating zombies.")
                .type(QuestType.KILL)
                .position(400, 80) // Y=80, X=400
                .iconItem("minecraft:iron_sword")
                .dependsOn("mine_stone")
                .addTask(new QuestTask("kill_zombies", "kill", "minecraft:zombie", 5, 0))
                .addReward(QuestReward.item("minecraft:iron_ingot", 3))
                .addReward(QuestReward.xp(100))
                .build());

        // Next Major Goal
        registerQuest(new Quest.Builder("iron_age")
                .title("Iron Age")
                .description("Smelt your first iron ingot.")
                .type(QuestType.CRAFT)
                .position(480, 80) // Y=80, X=480 (Continues combat branch)
                .iconItem("minecraft:iron_ingot")
                .dependsOn("monster_hunter")
                .addTask(new QuestTask("smelt_iron", "craft", "minecraft:iron_ingot", 1, 0))
                .build());
    }

}
