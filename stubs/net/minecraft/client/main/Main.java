// The stand-in game's launcher (in place of Minecraft's, with NeoForge's mod loading): it loads the mod as the game
// does, starts the integrated server on a world folder, joins the player, then plays the player's actions read from
// standard input, one a line, and at the end stops the server. See README.md for the actions.
package net.minecraft.client.main;

import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

public class Main {
    private static final Map<String, Integer> KEYS = Map.of("J", GLFW.GLFW_KEY_J, "E", GLFW.GLFW_KEY_E,
            "C", GLFW.GLFW_KEY_C, "R", GLFW.GLFW_KEY_R, "DELETE", GLFW.GLFW_KEY_DELETE,
            "ESCAPE", GLFW.GLFW_KEY_ESCAPE, "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE);

    private final Path world;
    private final Minecraft minecraft = Minecraft.getInstance();
    private final Inventory inventory = new Inventory();
    private MinecraftServer server;
    private ServerPlayer serverPlayer;
    private int mouseX, mouseY;

    public Main(Path world) {
        this.world = world;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: Main <world folder>   (actions on standard input, one a line)");
            System.exit(2);
        }
        Main game = new Main(Path.of(args[0]));
        game.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            game.act(line.trim());
        }
        game.stop();
    }

    public void start() throws Exception {
        Files.createDirectories(world);
        URL modsToml = Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String modId;
        try (InputStream in = modsToml.openStream()) {
            Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Only the first modId in the file is loaded here; NeoForge loads each mod the file
            // lists.
            modId = matcher.find() ? matcher.group(1) : null;
        }
        Class<?> modClass = findModClass(Path.of(modsToml.toURI()).getParent().getParent(), modId);
        System.out.println("[game] loading mod " + modId + " (" + modClass.getName() + ")");
        IEventBus modBus = new IEventBus();
        // Only a constructor taking just the IEventBus works here, and any other form fails with
        // NoSuchMethodException; NeoForge also accepts mod constructors that take the ModContainer
        // or the Dist.
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());

        server = new MinecraftServer(world);
        minecraft.setSingleplayerServer(server);
        LifecycleEvent.SERVER_STARTED.invoke(listener -> listener.stateChanged(server));
        System.out.println("[game] server started on " + world);

        serverPlayer = new ServerPlayer(server, inventory);
        server.setPlayer(serverPlayer);
        serverPlayer.setPermissionLevel(4); // the world's owner, with cheats on (the gamemode action is one)
        minecraft.player = new LocalPlayer(inventory);
        PlayerEvent.PLAYER_JOIN.invoke(listener -> listener.join(serverPlayer));
        System.out.println("[game] Player joined the game");
    }

    private static Class<?> findModClass(Path classes, String modId) throws IOException, ClassNotFoundException {
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Mod mod = Class.forName(name, false, Main.class.getClassLoader()).getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) return Class.forName(name);
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class in " + classes);
    }

    public void stop() {
        System.out.println("[game] stopping the server");
        LifecycleEvent.SERVER_STOPPING.invoke(listener -> listener.stateChanged(server));
        System.out.println("[game] server stopped");
    }

    public void act(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] words = line.split("\\s+");
        Screen screen = minecraft.screen;
        try {
            switch (words[0]) {
                case "tick" -> {
                    // Each step runs one server tick and then one client tick on this thread, so
                    // the two stay in lockstep; Minecraft's integrated server runs on a thread of
                    // its own.
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        server.tickServer();
                        minecraft.tick();
                    }
                }
                case "key" -> {
                    Integer key = KEYS.get(words[1]);
                    if (key == null) throw new IllegalArgumentException("no key " + words[1] + ", only " + KEYS.keySet());
                    if (screen != null) {
                        screen.keyPressed(key, 0, 0);
                    } else {
                        minecraft.keyMappings.stream().filter(mapping -> mapping.matches(key)).forEach(KeyMapping::click);
                    }
                }
                case "type" -> line.substring(5).chars().forEach(c -> {
                    // as a keyboard types: the key's press (letters and digits have their own codes), then its character
                    if (minecraft.screen != null) minecraft.screen.keyPressed(Character.toUpperCase(c), 0, 0);
                    if (minecraft.screen != null) minecraft.screen.charTyped((char) c, 0);
                });
                case "click" -> {
                    int x = Integer.parseInt(words[1]), y = Integer.parseInt(words[2]);
                    int button = words.length > 3 && words[3].equals("right") ? 1 : 0;
                    pointAt(x, y).ifPresent(target -> target.mouseClicked(x, y, button));
                    pointAt(x, y).ifPresent(target -> target.mouseReleased(x, y, button));
                }
                case "drag" -> {
                    int x1 = Integer.parseInt(words[1]), y1 = Integer.parseInt(words[2]);
                    int x2 = Integer.parseInt(words[3]), y2 = Integer.parseInt(words[4]);
                    pointAt(x1, y1).ifPresent(target -> target.mouseClicked(x1, y1, 0));
                    // One mouseDragged call carries the whole distance, for example (10,10) to
                    // (40,30) gives a delta of 30,20; in Minecraft each mouse movement during a
                    // drag gives its own call with that movement's delta.
                    pointAt(x2, y2).ifPresent(target -> target.mouseDragged(x2, y2, 0, x2 - x1, y2 - y1));
                    pointAt(x2, y2).ifPresent(target -> target.mouseReleased(x2, y2, 0));
                }
                case "scroll" -> {
                    int x = Integer.parseInt(words[1]), y = Integer.parseInt(words[2]);
                    double amount = Double.parseDouble(words[3]);
                    pointAt(x, y).ifPresent(target -> target.mouseScrolled(x, y, 0, amount));
                }
                case "frame" -> {
                    List<String> shown = render(mouseX, mouseY);
                    System.out.println("[frame] " + (screen == null ? "no screen" : screen.getClass().getSimpleName())
                            + ", mouse at " + mouseX + "," + mouseY);
                    shown.forEach(element -> System.out.println("  " + element));
                }
                case "give" -> {
                    ItemStack stack = stack(words);
                    if (!inventory.add(stack)) System.out.println("[game] inventory full, " + stack + " left out");
                }
                case "offhand" -> inventory.offhand = stack(words);
                case "kill" -> {
                    Entity mob = new Entity(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(words[1])), Level.SERVER, UUID.randomUUID());
                    EntityEvent.LIVING_DEATH.invoke(listener -> listener.die(mob, new DamageSource(serverPlayer)));
                    System.out.println("[game] Player killed " + words[1]);
                }
                case "gamemode" -> {
                    serverPlayer.setCreative(words[1].equals("creative"));
                    minecraft.player.setCreative(words[1].equals("creative"));
                }
                case "inventory" -> System.out.println("[inventory] items " + inventory.items.stream().filter(s -> !s.isEmpty()).toList()
                        + ", offhand " + inventory.offhand + ", xp " + serverPlayer.totalExperience + ", drops " + serverPlayer.drops);
                default -> System.out.println("[game] unknown action: " + line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("[game] cannot do '" + line + "': " + e.getMessage());
        }
    }

    /** The stack that an action names: ITEM COUNT after the action's word. */
    private static ItemStack stack(String[] words) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[1])), Integer.parseInt(words[2]));
    }

    /** Renders a frame with the mouse at (x, y), as the game does every frame, and gives the open screen. */
    private Optional<Screen> pointAt(int x, int y) {
        render(x, y);
        return Optional.ofNullable(minecraft.screen);
    }

    private List<String> render(int x, int y) {
        mouseX = x;
        mouseY = y;
        GuiGraphics graphics = new GuiGraphics();
        if (minecraft.screen != null) minecraft.screen.render(graphics, x, y, 0);
        minecraft.getToasts().render(graphics, Minecraft.GUI_WIDTH);
        return graphics.shown();
    }
}
