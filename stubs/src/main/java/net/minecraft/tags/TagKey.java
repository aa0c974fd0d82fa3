// Stand-in for the game's class net.minecraft.tags.TagKey: a named tag of a registry; members are a plain set of ids, with those of its tag files.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    // host-internal: tag -> ids of its members
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public ResourceKey<? extends Registry<T>> registry() {
        return registry;
    }

    public ResourceLocation location() {
        return location;
    }

    // host-internal: add members by id ("minecraft:stone" or "stone")
    public TagKey<T> add(String... ids) {
        Set<ResourceLocation> s = members();
        for (String id : ids) s.add(ResourceLocation.parse(id));
        return this;
    }

    // host-internal: membership of the entry with this id
    public boolean contains(ResourceLocation id) {
        return id != null && members().contains(id);
    }

    // the ids listed under "values" in every data/<ns>/tags/<registry>/<path>.json on the class path
    private Set<ResourceLocation> members() {
        // Members load once per key and stay cached for the process, while the game binds tags
        // again on each data reload.
        return MEMBERS.computeIfAbsent(this, k -> {
            Set<ResourceLocation> s = ConcurrentHashMap.newKeySet();
            String res = "data/" + location.getNamespace() + "/tags/" + registry.location().getPath() + "/" + location.getPath() + ".json";
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = TagKey.class.getClassLoader();
            try {
                for (URL url : Collections.list(cl.getResources(res))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        // Entries are read as plain ids, so a "#" tag reference is not expanded,
                        // an object entry fails and "replace" is ignored, unlike the game's tag
                        // loader.
                        for (JsonElement v : new JsonParser().parse(r).getAsJsonObject().getAsJsonArray("values"))
                            s.add(ResourceLocation.parse(v.getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return s;
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry.equals(registry) && t.location.equals(location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
