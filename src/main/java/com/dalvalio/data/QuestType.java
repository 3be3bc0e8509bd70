/*
 * Lists the quest categories, each with a saved id, a display name, an RGB colour and an icon
 * string; the codec writes a type as its id and reads it back through fromId.
 */
package com.dalvalio.data;

import com.mojang.serialization.Codec;

public enum QuestType {
    NORMAL("normal", "Normal", 0xFFFFFF, "\uD83D\uDCCB"),           // 普通 - 白色 📋
    EXPLORATION("exploration", "Exploration", 0x55FF55, "\uD83D\uDDFA"), // 探索 - 绿色 🗺
    KILL("kill", "Kill", 0xFF5555, "\u2694"),                 // 击杀 - 红色 ⚔
    CRAFT("craft", "Craft", 0xFFAA00, "\uD83D\uDD28"),              // 制作 - 橙色 🔨
    GATHER("gather", "Gather", 0x55FFFF, "\uD83D\uDCE6"),           // 收集 - 青色 📦
    SUBMIT("submit", "Submit", 0xFFFF55, "\uD83D\uDCE4");           // 提交 - 黄色 📤
    
    /**
     * Decoding never fails on an unknown string, since fromId falls back to NORMAL, which then
     * re-encodes as "normal".
     */
    public static final Codec<QuestType> CODEC = Codec.STRING.xmap(
        QuestType::fromId,
        QuestType::getId
    );
    
    private final String id;
    private final String displayName;
    private final int color;
    private final String icon;
    
    QuestType(String id, String displayName, int color, String icon) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.icon = icon;
    }
    
    public String getId() {
        return id;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public int getColor() {
        return color;
    }
    
    public String getIcon() {
        return icon;
    }
    
    public int getArgbColor() {
        // Sets the alpha byte to full so the colour draws opaque: 0x55FF55 becomes 0xFF55FF55.
        return 0xFF000000 | color;
    }
    
    public int getDarkColor() {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // Each channel is cut to a third by integer division: 0x55FF55 gives 85/3 = 28, 255/3 = 85
        // and 28, so 0xFF1C551C.
        return 0xFF000000 | ((r / 3) << 16) | ((g / 3) << 8) | (b / 3);
    }
    
    /**
     * Linear scan with exact, case-sensitive matching; null or unmatched ids return NORMAL.
     */
    public static QuestType fromId(String id) {
        for (QuestType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return NORMAL;
    }
    
    public static QuestType[] getAll() {
        return values();
    }
}
