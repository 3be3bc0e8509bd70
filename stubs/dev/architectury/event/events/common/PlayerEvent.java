// Stand-in for Architectury's PlayerEvent: a player joins the server.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import net.minecraft.world.entity.player.Player;

public interface PlayerEvent {
    Event<PlayerJoin> PLAYER_JOIN = new Event<>();

    interface PlayerJoin {
        void join(Player player);
    }
}
