// Stand-in for Architectury's NetworkManager: the client and the integrated server share one process, so a packet
// sent reaches the other side's receiver at once, and its queued work runs on that side's next tick.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private static final Map<Side, Map<ResourceLocation, NetworkReceiver>> RECEIVERS = new HashMap<>();

    public enum Side { S2C, C2S }

    public interface NetworkReceiver {
        void receive(RegistryFriendlyByteBuf buf, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable task);
    }

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(id, receiver);
    }

    public static void sendToServer(ResourceLocation id, RegistryFriendlyByteBuf buf) {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        deliver(Side.C2S, id, buf, server.getPlayer(), server.tasks);
    }

    public static void sendToPlayer(ServerPlayer player, ResourceLocation id, RegistryFriendlyByteBuf buf) {
        Minecraft client = Minecraft.getInstance();
        // The player argument is ignored, and the packet always goes to this process's client,
        // whereas Architectury sends it to the given player's connection.
        deliver(Side.S2C, id, buf, client.player, client.tasks);
    }

    private static void deliver(Side side, ResourceLocation id, RegistryFriendlyByteBuf buf, Player player, Queue<Runnable> tasks) {
        NetworkReceiver receiver = RECEIVERS.getOrDefault(side, Map.of()).get(id);
        if (receiver == null) throw new IllegalStateException("No " + side + " receiver for " + id);
        receiver.receive(buf, new PacketContext() {
            public Player getPlayer() { return player; }
            public void queue(Runnable task) { tasks.add(task); }
        });
    }
}
