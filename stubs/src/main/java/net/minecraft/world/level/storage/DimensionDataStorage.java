// Stand-in for the game's class net.minecraft.world.level.storage.DimensionDataStorage: a level's SavedData by name, kept in memory.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    // host-internal: saved tags by name; loaded from when the data is first asked for
    public final Map<String, CompoundTag> stored = new HashMap<>();
    private final HolderLookup.Provider registries = RegistryAccess.BUILTIN;

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T t = get(factory, name);
        if (t == null) {
            t = factory.constructor().get();
            cache.put(name, t);
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData d = cache.get(name);
        if (d == null && stored.containsKey(name)) {
            d = factory.deserializer().apply(stored.get(name), registries);
            cache.put(name, d);
        }
        return (T) d;
    }

    // host-internal: save every data (dirty or not) into stored and clear the dirty flags
    public void saveAll() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            stored.put(e.getKey(), e.getValue().save(new CompoundTag(), registries));
            e.getValue().setDirty(false);
        }
    }
}
