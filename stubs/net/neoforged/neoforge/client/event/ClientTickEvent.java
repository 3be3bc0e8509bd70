// Stand-in for NeoForge's ClientTickEvent: Post is posted on NeoForge.EVENT_BUS after each client tick.
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent {
    public static class Post extends ClientTickEvent {
    }
}
