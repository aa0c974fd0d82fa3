// Stand-in for the game's class net.minecraft.network.chat.MutableComponent: only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;      // literal text, or null
    private final String key;       // translation key, or null
    private final Object[] args;
    private final List<ChatFormatting> formats = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    /** Host-internal: the translation key, or null for a literal. */
    public String getKey() {
        return key;
    }

    /** Host-internal: the translation arguments. */
    public Object[] getArgs() {
        return args;
    }

    /** Host-internal: the formats applied with withStyle, in order. */
    public List<ChatFormatting> getFormats() {
        return formats;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : translated());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /** The key's text from the language files with the arguments put in, or the bare key when none has it. */
    private String translated() {
        String pattern = Language.get(key);
        if (pattern == null) return key;
        Object[] texts = new Object[args.length];
        for (int i = 0; i < args.length; i++) texts[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        return String.format(Locale.ROOT, pattern, texts);
    }

    @Override
    public String toString() {
        return getString();
    }
}
