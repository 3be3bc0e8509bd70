package com.dalvalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvalio.manager.QuestManager;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.minecraft.world.entity.player.Player;

/** Plays the stand-in game in its own process, as the README's start does: actions in, what it prints out. */
final class Game {
    static final UUID PLAYER = Player.PLAYER_UUID;

    static String play(Path world, String... actions) throws Exception {
        // A separate JVM on the same classpath, so each run starts from a fresh game. Stderr is
        // merged so a failure message shows the whole log.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", world.toString())
                .redirectErrorStream(true).start();
        // Closing stdin after the last action ends the script.
        try (OutputStream in = game.getOutputStream()) {
            in.write((String.join("\n", actions) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waiting, so a full pipe cannot stall the process.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A run longer than 60 seconds fails the test.
        assertTrue(game.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, game.exitValue(), out);
        return out;
    }

    /** What the run printed, cut at each frame: [0] comes before the first frame, [1] is the first frame on. */
    static String[] frames(String out) {
        return out.split("\\[frame] ");
    }

    /** What a world's save file holds, read back by the mod. */
    static QuestManager saved(Path world) {
        QuestManager manager = new QuestManager();
        manager.loadProgress(world.resolve("dalvalio_data.json").toFile());
        return manager;
    }
}
