// Stand-in for Minecraft's Language (net.minecraft.util.Language): English strings from every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * This stub is always English and is loaded once from classpath files, while the game's Language
 * follows the chosen language and reloads with resource packs; a key found nowhere comes back as
 * itself in both.
 */
public final class class_2477 {
    private static final Map<String, String> STRINGS = new HashMap<>();

    private class_2477() {
    }

    private static void load(String namespace) {
        try {
            Enumeration<URL> files = class_2477.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> STRINGS.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read translations of " + namespace, e);
        }
    }

    /** On first use loads the game's strings and those of every mod with a fabric.mod.json on the classpath. */
    public static String get(String key) {
        synchronized (STRINGS) {
            if (STRINGS.isEmpty()) {
                load("minecraft");
                try {
                    Enumeration<URL> mods = class_2477.class.getClassLoader().getResources("fabric.mod.json");
                    while (mods.hasMoreElements()) {
                        try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            load(JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString());
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot list mods", e);
                }
            }
        }
        return STRINGS.getOrDefault(key, key);
    }
}
