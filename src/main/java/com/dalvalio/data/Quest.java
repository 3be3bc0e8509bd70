/*
 * Holds one quest's definition: text, type, map position, icon, group, prerequisite quest ids, and
 * lists of tasks and rewards, with a CODEC for loading and saving it. Completion and progress are
 * worked out from the task list alone. Fields are final; the with methods and Builder produce new
 * Quest objects, and each list is copied on the way in and again on the way out.
 */
package com.dalvalio.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

public class Quest {
    
    private final String id;
    private final String title;
    private final String description;
    private final QuestType type;
    private final double x;
    private final double y;
    private final String iconItem;
    private final String group;
    /**
     * Builder.dependsOn fills this with quest ids.
     */
    private final List<String> dependencies;
    private final List<QuestTask> tasks;
    private final List<QuestReward> rewards;
    
    /**
     * Only id, title, x and y are required when decoding; missing fields take the defaults shown,
     * which match Builder's for type, icon and group. An unknown type string decodes to NORMAL
     * through QuestType.fromId.
     */
    public static final Codec<Quest> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.STRING.fieldOf("id").forGetter(Quest::getId),
        Codec.STRING.fieldOf("title").forGetter(Quest::getTitle),
        Codec.STRING.optionalFieldOf("description", "").forGetter(Quest::getDescription),
        QuestType.CODEC.optionalFieldOf("type", QuestType.NORMAL).forGetter(Quest::getType),
        Codec.DOUBLE.fieldOf("x").forGetter(Quest::getX),
        Codec.DOUBLE.fieldOf("y").forGetter(Quest::getY),
        Codec.STRING.optionalFieldOf("icon_item", "minecraft:book").forGetter(Quest::getIconItem),
        Codec.STRING.optionalFieldOf("group", "Main").forGetter(Quest::getGroup),
        Codec.STRING.listOf().optionalFieldOf("dependencies", List.of()).forGetter(Quest::getDependencies),
        QuestTask.CODEC.listOf().optionalFieldOf("tasks", List.of()).forGetter(Quest::getTasks),
        QuestReward.CODEC.listOf().optionalFieldOf("rewards", List.of()).forGetter(Quest::getRewards)
    ).apply(instance, Quest::new));
    
    public Quest(String id, String title, String description, QuestType type, double x, double y, 
                 String iconItem, String group, List<String> dependencies,
                 List<QuestTask> tasks, List<QuestReward> rewards) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.x = x;
        this.y = y;
        this.iconItem = iconItem;
        this.group = group;
        // Copying into new ArrayLists keeps later changes to the caller's lists, such as the
        // Builder's, from reaching this quest; a null list throws NullPointerException here.
        this.dependencies = new ArrayList<>(dependencies);
        this.tasks = new ArrayList<>(tasks);
        this.rewards = new ArrayList<>(rewards);
    }
    
    /**
     * Shorter form for callers without a type or group; it fills in NORMAL and "Main", the same as
     * the codec defaults.
     */
    public Quest(String id, String title, String description, double x, double y, 
                 String iconItem, List<String> dependencies,
                 List<QuestTask> tasks, List<QuestReward> rewards) {
        this(id, title, description, QuestType.NORMAL, x, y, iconItem, "Main", dependencies, tasks, rewards);
    }
    
    public String getId() {
        return id;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getDescription() {
        return description;
    }
    
    public QuestType getType() {
        return type;
    }
    
    public double getX() {
        return x;
    }
    
    public double getY() {
        return y;
    }
    
    public String getIconItem() {
        return iconItem;
    }
    
    public String getGroup() {
        return group;
    }
    
    /**
     * List.copyOf returns an unmodifiable copy, so callers can't change the quest's own list; it
     * throws if the list holds a null element.
     */
    public List<String> getDependencies() {
        return List.copyOf(dependencies);
    }
    
    public List<QuestTask> getTasks() {
        return List.copyOf(tasks);
    }
    
    public List<QuestReward> getRewards() {
        return List.copyOf(rewards);
    }
    
    public boolean isCompleted() {
        // A quest with no tasks counts as complete at once, and getProgress reports 1.0 for it to
        // match.
        if (tasks.isEmpty()) return true;
        return tasks.stream().allMatch(QuestTask::isCompleted);
    }
    
    public float getProgress() {
        if (tasks.isEmpty()) return 1.0f;
        // Unweighted mean of the task fractions: tasks at 3/4 and 1/2 give (0.75 + 0.5) / 2 =
        // 0.625 whatever their required counts. orElse is only reached on an empty stream, which
        // the check above rules out.
        return (float) tasks.stream().mapToDouble(QuestTask::getProgress).average().orElse(0.0);
    }
    
    /**
     * Returns a new quest and leaves this one as is; the constructor copies the lists again, so
     * the two quests share no list.
     */
    public Quest withPosition(double newX, double newY) {
        return new Quest(id, title, description, type, newX, newY, iconItem, group, dependencies, tasks, rewards);
    }
    
    public Quest withDependencies(List<String> newDependencies) {
        return new Quest(id, title, description, type, x, y, iconItem, group, newDependencies, tasks, rewards);
    }
    
    public Quest withTasks(List<QuestTask> newTasks) {
        return new Quest(id, title, description, type, x, y, iconItem, group, dependencies, newTasks, rewards);
    }
    
    public static class Builder {
        /**
         * id has no default and is only set by the constructor.
         */
        private String id;
        private String title = "Untitled Quest";
        private String description = "";
        private QuestType type = QuestType.NORMAL;
        private double x = 0;
        private double y = 0;
        private String iconItem = "minecraft:book";
        private String group = "Main";
        private final List<String> dependencies = new ArrayList<>();
        private final List<QuestTask> tasks = new ArrayList<>();
        private final List<QuestReward> rewards = new ArrayList<>();
        
        public Builder(String id) {
            this.id = id;
        }
        
        public Builder title(String title) {
            this.title = title;
            return this;
        }
        
        public Builder description(String description) {
            this.description = description;
            return this;
        }
        
        public Builder type(QuestType type) {
            this.type = type;
            return this;
        }
        
        public Builder position(double x, double y) {
            this.x = x;
            this.y = y;
            return this;
        }
        
        public Builder iconItem(String iconItem) {
            this.iconItem = iconItem;
            return this;
        }
        
        public Builder group(String group) {
            this.group = group;
            return this;
        }
        
        /**
         * Appends, so repeated calls add up and duplicate ids are kept.
         */
        public Builder dependsOn(String... questIds) {
            dependencies.addAll(List.of(questIds));
            return this;
        }
        
        public Builder addTask(QuestTask task) {
            tasks.add(task);
            return this;
        }
        
        public Builder addReward(QuestReward reward) {
            rewards.add(reward);
            return this;
        }
        
        /**
         * The constructor copies the Builder's lists, so building twice, or adding after build,
         * doesn't change a quest already built.
         */
        public Quest build() {
            return new Quest(id, title, description, type, x, y, iconItem, group, dependencies, tasks, rewards);
        }
    }
}
