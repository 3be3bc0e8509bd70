// Stand-in for Architectury's TickEvent: after each server tick, after each player's tick (client and server).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public interface TickEvent<T> {
    Event<TickEvent<MinecraftServer>> SERVER_POST = new Event<>();
    Event<TickEvent<Player>> PLAYER_POST = new Event<>();

    void tick(T instance);
}
