// Stand-in for the game's class net.minecraft.locale.Language: the loaded language files, key to text.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public final class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    private Language() {
    }

    /** Host: adds one language file (a JSON object of key to text). */
    public static void load(InputStream json) {
        new JsonParser().parse(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(e -> TEXTS.put(e.getKey(), e.getValue().getAsString()));
    }

    /** The text of a key, or null when no language file has it. */
    public static String get(String key) {
        return TEXTS.get(key);
    }
}
