// Stand-in for Minecraft's integrated server: a world folder, one player, a tick count and the queued packet work.
package net.minecraft.server;

import dev.architectury.event.events.common.TickEvent;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path world;
    private final Commands commands = new Commands();
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    private ServerPlayer player;
    private int tickCount;

    public MinecraftServer(Path world) {
        this.world = world;
    }

    public Path getWorldPath(LevelResource resource) {
        return world.resolve(resource.id()).normalize();
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public void tickServer() {
        while (!tasks.isEmpty()) tasks.poll().run();
        tickCount++;
        if (player != null) player.tick();
        TickEvent.SERVER_POST.invoke(listener -> listener.tick(this));
    }
}
