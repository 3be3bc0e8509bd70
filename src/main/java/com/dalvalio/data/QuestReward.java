/*
 * A reward for a quest: a type string, a value whose meaning depends on that type, and a count.
 * The factory methods build the three known types, and the codec defaults count to 1.
 */
package com.dalvalio.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record QuestReward(
    String type,
    String value,
    int count
) {
    
    public static final Codec<QuestReward> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.STRING.fieldOf("type").forGetter(QuestReward::type),
        Codec.STRING.fieldOf("value").forGetter(QuestReward::value),
        Codec.INT.optionalFieldOf("count", 1).forGetter(QuestReward::count)
    ).apply(instance, QuestReward::new));
    
    public static final String TYPE_ITEM = "item";
    public static final String TYPE_XP = "xp";
    public static final String TYPE_COMMAND = "command";
    
    public static QuestReward item(String itemId, int count) {
        return new QuestReward(TYPE_ITEM, itemId, count);
    }
    
    public static QuestReward xp(int amount) {
        // An xp reward stores the amount twice, as the value text and as count: xp(30) gives value
        // "30" and count 30.
        return new QuestReward(TYPE_XP, String.valueOf(amount), amount);
    }
    
    public static QuestReward command(String command) {
        return new QuestReward(TYPE_COMMAND, command, 1);
    }
}
