// Stand-in for Minecraft's chat Component: literal text, or a translation key looked up in the classpath's
// assets/*/lang/en_us.json files.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

public class Component {
    private static Map<String, String> language;

    private final String text;
    private Style style = Style.EMPTY;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component translatable(String key) {
        // The text is looked up once, when the component is made, and only en_us is read, while
        // Minecraft resolves a translatable component against the selected language when it is
        // shown.
        return new Component(language().getOrDefault(key, key));
    }

    public Component withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public String getString() {
        return text;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL assets : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    try (Stream<Path> files = Files.walk(Path.of(assets.toURI()), 3)) {
                        for (Path file : files.filter(f -> f.endsWith(Path.of("lang", "en_us.json"))).toList()) {
                            try (Reader reader = Files.newBufferedReader(file)) {
                                language.putAll(new Gson().fromJson(reader, Map.class));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read the language files", e);
            }
        }
        return language;
    }
}
