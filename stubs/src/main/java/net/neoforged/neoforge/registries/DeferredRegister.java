// Stand-in for NeoForge's class net.neoforged.neoforge.registries.DeferredRegister: queues entries, creates them once attached.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    // host: registers attached to each bus, in attach order
    private static final Map<IEventBus, List<DeferredRegister<?>>> ATTACHED = new IdentityHashMap<>();
    // host: registries are filled in this order (by registry path), unknown ones afterwards in attach order
    private static final List<String> ORDER = List.of("sound_event", "fluid", "mob_effect", "block", "entity_type",
            "item", "potion", "particle_type", "block_entity_type", "menu", "creative_mode_tab");

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean created;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) {
        if (created) throw new IllegalStateException("Cannot register new entries after the registry event: " + name);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceKey.create(registryKey, id));
        for (DeferredHolder<T, ? extends T> h : entries.keySet())
            if (h.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        entries.put(holder, sup);
        return holder;
    }

    public void register(IEventBus bus) {
        List<DeferredRegister<?>> list = ATTACHED.computeIfAbsent(bus, b -> new ArrayList<>());
        // Only a second attach to the same bus is refused here; NeoForge's register(IEventBus)
        // refuses attaching one register to any second bus.
        if (list.contains(this)) throw new IllegalStateException("Already attached: " + registryKey.location());
        list.add(this);
    }

    public Collection<DeferredHolder<T, ? extends T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    // host: calls each supplier in registration order, binds its holder and puts the value into the game registry
    public void createEntries() {
        // Entries are made only when createAll runs for the bus, registry by registry in the fixed
        // ORDER, not as NeoForge does while its RegisterEvent fires for each registry.
        if (created) return;
        created = true;
        var registry = BuiltInRegistries.byKey(registryKey);
        for (Map.Entry<DeferredHolder<T, ? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            if (value == null) throw new NullPointerException("Supplier returned null for " + e.getKey().getId());
            e.getKey().bind(value);
            registry.register(e.getKey().getId(), value);
        }
    }

    // host: creates the entries of every register attached to the bus, registry by registry (see ORDER)
    public static void createAll(IEventBus bus) {
        List<DeferredRegister<?>> list = new ArrayList<>(ATTACHED.getOrDefault(bus, List.of()));
        list.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        for (DeferredRegister<?> r : list) r.createEntries();
    }

    // host: registers attached to the bus
    public static List<DeferredRegister<?>> attached(IEventBus bus) {
        return Collections.unmodifiableList(ATTACHED.getOrDefault(bus, List.of()));
    }

    private static int rank(DeferredRegister<?> r) {
        int i = ORDER.indexOf(r.registryKey.location().getPath());
        return i < 0 ? ORDER.size() : i;
    }
}
