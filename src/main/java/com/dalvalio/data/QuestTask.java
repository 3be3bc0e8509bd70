/*
 * One objective inside a quest, with its progress count; a record can't be changed, so progress
 * advances by making new tasks through withProgress.
 */
package com.dalvalio.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record QuestTask(
    String id,
    String type,
    String target,
    int requiredCount,
    int currentCount
) {
    
    public static final Codec<QuestTask> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.STRING.fieldOf("id").forGetter(QuestTask::id),
        Codec.STRING.fieldOf("type").forGetter(QuestTask::type),
        Codec.STRING.fieldOf("target").forGetter(QuestTask::target),
        Codec.INT.fieldOf("required_count").forGetter(QuestTask::requiredCount),
        Codec.INT.optionalFieldOf("current_count", 0).forGetter(QuestTask::currentCount)
    ).apply(instance, QuestTask::new));
    
    public QuestTask withProgress(int newCount) {
        // Caps the stored count at requiredCount: with 10 required, withProgress(14) stores 10.
        return new QuestTask(id, type, target, requiredCount, Math.min(newCount, requiredCount));
    }
    
    public boolean isCompleted() {
        return currentCount >= requiredCount;
    }
    
    public float getProgress() {
        // Guards the division: a task requiring 0 or fewer reports full progress, and isCompleted
        // is true for it too. Otherwise 3 of 4 gives 0.75.
        if (requiredCount <= 0) return 1.0f;
        return (float) currentCount / requiredCount;
    }
}
