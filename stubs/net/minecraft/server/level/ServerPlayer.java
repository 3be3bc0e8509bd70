// Stand-in for Minecraft's ServerPlayer: the server's player; its chat is printed.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, Inventory inventory) {
        super(Level.SERVER, inventory);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSystemMessage(Component message) {
        // Prints the message instead of sending it to the player's client, as Minecraft does.
        System.out.println("[chat] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack("Player", 0, false);
    }
}
