// Stand-in for Minecraft's client: the player, the open screen, key options, toasts, sounds (printed), the
// integrated server and the queued packet work; a 640 x 360 GUI.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public final Font font = new Font();
    public Screen screen;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ToastComponent toasts = new ToastComponent(this);
    private final SoundManager soundManager = new SoundManager();
    private MinecraftServer singleplayerServer;
    private long ticks;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    /** Game time in milliseconds: 50 a tick. */
    public long getMillis() {
        return ticks * 50;
    }

    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        ticks++;
        if (player != null) player.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public static class SoundManager {
        public void play(SimpleSoundInstance sound) {
            // Prints the sound's location instead of playing it, as Minecraft's SoundManager
            // would.
            System.out.println("[sound] " + sound.sound().location());
        }
    }
}
