// Stand-in for the game's class net.minecraft.world.level.storage.loot.LootTable: pools of weighted item entries read from the JSON.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

// Understood: pools with rolls; entries minecraft:item (name, weight, set_count) and minecraft:empty (weight);
// numbers as plain numbers or {"type":"minecraft:uniform","min","max"} / {"type":"minecraft:constant","value"}.
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private static final Map<ResourceKey<LootTable>, LootTable> LOADED = new ConcurrentHashMap<>();

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /** Host-internal: the table at data/<ns>/loot_table/<path>.json on the classpath (EMPTY when there is none). */
    public static LootTable byKey(ResourceKey<LootTable> key) {
        return LOADED.computeIfAbsent(key, k -> {
            ResourceLocation id = k.location();
            String res = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = LootTable.class.getClassLoader();
            try (InputStream in = cl.getResourceAsStream(res)) {
                return in == null ? EMPTY : fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read loot table " + res, e);
            }
        });
    }

    /** Host-internal: a table from its JSON text. */
    @SuppressWarnings("unchecked")
    public static LootTable fromJson(String json) {
        Map<String, Object> root = (Map<String, Object>) new Json(json).value();
        List<Pool> pools = new ArrayList<>();
        // Pool and entry conditions and bonus_rolls are not read, so every entry always stays
        // eligible; the game checks conditions and adds luck-scaled bonus rolls.
        for (Object p : (List<Object>) root.getOrDefault("pools", List.of())) {
            Map<String, Object> pool = (Map<String, Object>) p;
            List<Entry> entries = new ArrayList<>();
            for (Object e : (List<Object>) pool.getOrDefault("entries", List.of())) {
                Map<String, Object> entry = (Map<String, Object>) e;
                String type = String.valueOf(entry.getOrDefault("type", "minecraft:item"));
                // Entry quality is ignored here, while the game's weight is the floor of weight
                // plus quality times luck.
                int weight = ((Number) entry.getOrDefault("weight", 1)).intValue();
                Item item = null;
                if (type.equals("minecraft:item") || type.equals("item")) {
                    ResourceLocation itemId = ResourceLocation.parse((String) entry.get("name"));
                    item = BuiltInRegistries.ITEM.get(itemId);
                    if (item == null) throw new IllegalStateException("Unknown item in loot table: " + itemId);
                } else if (!type.equals("minecraft:empty") && !type.equals("empty")) {
                    throw new IllegalStateException("Loot entry type not supported by the stand-in: " + type);
                }
                Object count = 1;
                // Only set_count is applied and its add flag is ignored, while the game runs every
                // listed function, including pool-level ones.
                for (Object f : (List<Object>) entry.getOrDefault("functions", List.of())) {
                    Map<String, Object> fn = (Map<String, Object>) f;
                    if (String.valueOf(fn.get("function")).endsWith("set_count")) count = fn.get("count");
                }
                entries.add(new Entry(item, weight, count));
            }
            pools.add(new Pool(pool.getOrDefault("rolls", 1), entries));
        }
        return new LootTable(pools);
    }

    /** Host-internal: rolls every pool; stacks larger than the item's stack size come out split. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            int total = 0;
            for (Entry e : pool.entries) total += Math.max(0, e.weight);
            int rolls = intOf(pool.rolls, random);
            for (int r = 0; r < rolls && total > 0; r++) {
                int pick = random.nextInt(total);
                for (Entry e : pool.entries) {
                    if (e.weight <= 0) continue;
                    if ((pick -= e.weight) >= 0) continue;
                    int n = intOf(e.count, random);
                    if (e.item != null && e.item != Items.AIR && n > 0) {
                        int max = Math.max(1, e.item.getDefaultInstance().getMaxStackSize());
                        for (; n > 0; n -= max) out.add(new ItemStack(e.item, Math.min(n, max)));
                    }
                    break;
                }
            }
        }
        return out;
    }

    /** Host-internal: rolls the table into random empty slots of the container (one stack per slot; extras are lost). */
    public void fill(Container container, RandomSource random) {
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) free.add(i);
        Collections.shuffle(free, new java.util.Random(random.nextLong()));
        List<ItemStack> items = getRandomItems(random);
        for (int i = 0; i < items.size() && i < free.size(); i++) container.setItem(free.get(i), items.get(i));
        container.setChanged();
    }

    @SuppressWarnings("unchecked")
    private static int intOf(Object v, RandomSource random) {
        if (v instanceof Number n) return (int) Math.floor(n.doubleValue());
        Map<String, Object> m = (Map<String, Object>) v;
        String type = String.valueOf(m.getOrDefault("type", "minecraft:uniform"));
        if (type.endsWith("constant")) return intOf(m.get("value"), random);
        if (!type.endsWith("uniform")) throw new IllegalStateException("Number type not supported by the stand-in: " + type);
        int min = intOf(m.get("min"), random), max = intOf(m.get("max"), random);
        return max <= min ? min : min + random.nextInt(max - min + 1);
    }

    private record Pool(Object rolls, List<Entry> entries) {
    }

    private record Entry(Item item, int weight, Object count) {
    }

    // A minimal JSON reader: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Double, strings, booleans, null.
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    skip();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalStateException("Bad JSON at " + i);
            return Double.parseDouble(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> b.append(e);
                }
            }
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalStateException("Bad JSON at " + (i - 1) + ": expected " + c);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
