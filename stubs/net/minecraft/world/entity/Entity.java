// Stand-in for Minecraft's Entity: a type, a level (client or server side), a tick count.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType type;
    private final Level level;
    private final UUID uuid;
    public int tickCount;

    public Entity(EntityType type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public EntityType getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }
}
