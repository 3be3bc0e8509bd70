/*
 * Keeps a quest's values in mutable fields so an editor can change them one at a time and then
 * build a Quest from them with toQuest(). It starts either from an existing quest or from a quest
 * made by Quest.Builder with an empty id, and tasks and rewards are changed through the lists
 * their getters return.
 */
package com.dalvalio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Editable copy of a quest, used by the quest editor; toQuest() gives the immutable quest.
 */
public class MutableQuest {
    
    private String id;
    private String title;
    private String description;
    private QuestType type;
    private double x;
    private double y;
    private String iconItem;
    private String group;
    private final List<String> dependencies;
    private final List<QuestTask> tasks;
    private final List<QuestReward> rewards;
    
    public MutableQuest(Quest quest) {
        this.id = quest.getId();
        this.title = quest.getTitle();
        this.description = quest.getDescription();
        this.type = quest.getType();
        this.x = quest.getX();
        this.y = quest.getY();
        this.iconItem = quest.getIconItem();
        this.group = quest.getGroup();
        // Each list is copied into a new ArrayList, so adding or removing entries here leaves the
        // source quest's lists alone, while the entries themselves are shared.
        this.dependencies = new ArrayList<>(quest.getDependencies());
        this.tasks = new ArrayList<>(quest.getTasks());
        this.rewards = new ArrayList<>(quest.getRewards());
    }
    
    public MutableQuest() {
        this(new Quest.Builder("").build());
    }
    
    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setType(QuestType type) {
        this.type = type;
    }
    
    public String getIconItem() {
        return iconItem;
    }
    
    public void setIconItem(String iconItem) {
        this.iconItem = iconItem;
    }
    
    public String getGroup() {
        return group;
    }
    
    public void setGroup(String group) {
        this.group = group;
    }
    
    /**
     * Returns the live list, not a copy, so changes made to it appear in the next toQuest().
     */
    public List<QuestTask> getTasks() {
        return tasks;
    }
    
    public List<QuestReward> getRewards() {
        return rewards;
    }
    
    public Quest toQuest() {
        // Each call makes a new Quest from the current values and passes these list objects as
        // they are.
        return new Quest(id, title, description, type, x, y, iconItem, group, dependencies, tasks, rewards);
    }
}
