// Stand-in for NeoForge's mod loader (FML): finds the mod on the class path by its
// META-INF/neoforge.mods.toml and @Mod class, builds its mod bus, constructs it, registers its
// @EventBusSubscriber classes, creates its DeferredRegister entries and posts the mod-bus events.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModLoader {
    private static ModLoader loaded;

    public final String modId;
    public final IEventBus modBus = BusBuilder.builder().build();
    public Object mod;
    /** The @EventBusSubscriber classes registered, in the order they were found. */
    public final List<Class<?>> subscribers = new ArrayList<>();
    /** The client registration events as the mod filled them (null until the client side loads). */
    public EntityRenderersEvent.RegisterRenderers renderers;
    public EntityRenderersEvent.RegisterLayerDefinitions layerDefinitions;
    public RegisterParticleProvidersEvent particleProviders;
    public RegisterMenuScreensEvent menuScreens;
    public RegisterKeyMappingsEvent keyMappings;
    public RegisterGuiLayersEvent guiLayers;
    public RegisterClientReloadListenersEvent reloadListeners;
    public RegisterClientExtensionsEvent clientExtensions;

    private final Path root;

    private ModLoader(String modId, Path root) {
        this.modId = modId;
        this.root = root;
    }

    /** The loaded mod, or null. */
    public static synchronized ModLoader get() {
        return loaded;
    }

    /** Loads the mod found on the class path once per process; the client side too when asked. */
    public static synchronized ModLoader load(boolean client) {
        if (loaded == null) {
            loaded = discover();
            loaded.loadCommon();
        }
        if (client && loaded.renderers == null) loaded.loadClient();
        return loaded;
    }

    private static ModLoader discover() {
        try {
            ClassLoader cl = ModLoader.class.getClassLoader();
            // Only the first mods.toml whose modId matches is used, so one mod loads, whereas
            // NeoForge's FML loads every mod it finds.
            for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
                Matcher m = Pattern.compile("modId\\s*=\\s*\"([a-z0-9_]+)\"").matcher(read(url.openStream()));
                if (!m.find()) continue;
                Path root = url.getProtocol().equals("jar")
                        ? Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI())
                        : Paths.get(url.toURI()).getParent().getParent();
                return new ModLoader(m.group(1), root);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the mods on the class path", e);
        }
        throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
    }

    private static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    private void loadCommon() {
        try {
            List<Class<?>> mods = new ArrayList<>();
            for (String name : classNames()) {
                Class<?> c = Class.forName(name, false, ModLoader.class.getClassLoader());
                Mod m = c.getAnnotation(Mod.class);
                if (m != null && m.value().equals(modId)) mods.add(c);
                EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
                if (s != null && (s.modid().isEmpty() || s.modid().equals(modId))) subscribers.add(c);
            }
            if (mods.isEmpty()) throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
            // Only a public constructor taking exactly an IEventBus is used; FML also accepts
            // constructors taking a ModContainer or Dist.
            mod = mods.get(0).getConstructor(IEventBus.class).newInstance(modBus);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Cannot construct mod " + modId, e);
        }
        // One process plays both sides, so client-only subscribers are registered too.
        for (Class<?> c : subscribers) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            (s.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        DeferredRegister.createAll(modBus);
        registerBiomes();
        loadLanguages();
        EntityAttributeCreationEvent attributes = post(new EntityAttributeCreationEvent());
        attributes.attributes().forEach((type, supplier) -> putAttributes(type, supplier));
        post(new RegisterPayloadHandlersEvent());
    }

    @SuppressWarnings("unchecked")
    private static void putAttributes(EntityType<?> type, net.minecraft.world.entity.ai.attributes.AttributeSupplier s) {
        DefaultAttributes.put((EntityType<? extends LivingEntity>) type, s);
    }

    private void loadClient() {
        layerDefinitions = post(new EntityRenderersEvent.RegisterLayerDefinitions());
        renderers = post(new EntityRenderersEvent.RegisterRenderers());
        particleProviders = post(new RegisterParticleProvidersEvent());
        menuScreens = post(new RegisterMenuScreensEvent());
        keyMappings = post(new RegisterKeyMappingsEvent());
        guiLayers = post(new RegisterGuiLayersEvent());
        reloadListeners = post(new RegisterClientReloadListenersEvent());
        clientExtensions = post(new RegisterClientExtensionsEvent());
        Minecraft mc = Minecraft.getInstance();
        renderers.apply(mc);
        particleProviders.apply(mc);
        menuScreens.apply(mc);
        keyMappings.apply(mc);
        guiLayers.apply(mc);
        reloadListeners.apply(mc);
        clientExtensions.apply(mc);
        mc.reloadResources();
    }

    /** Posts an event on the mod bus and hands it back. */
    public <E extends Event> E post(E event) {
        modBus.post(event);
        return event;
    }

    /** The data pack's biomes (data/<ns>/worldgen/biome/<id>.json) join the biome registry. */
    private void registerBiomes() {
        try {
            for (String entry : entries()) {
                Matcher m = Pattern.compile("data/([a-z0-9_]+)/worldgen/biome/([a-z0-9_/]+)\\.json").matcher(entry);
                // Each biome is registered as a blank Biome and its JSON is never read, whereas
                // the game decodes the file's settings from the data pack.
                if (m.matches()) BuiltInRegistries.byKey(Registries.BIOME)
                        .register(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)), new Biome());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mod's data", e);
        }
    }

    /** The resource pack's language files (assets/<ns>/lang/en_us.json) join the language. */
    private void loadLanguages() {
        try {
            // Only en_us files are loaded, whatever language is selected; the game loads the
            // chosen language on top of en_us.
            for (String entry : entries())
                if (entry.matches("assets/[a-z0-9_]+/lang/en_us\\.json"))
                    try (InputStream in = ModLoader.class.getClassLoader().getResourceAsStream(entry)) {
                        Language.load(in);
                    }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mod's assets", e);
        }
    }

    private List<String> classNames() throws IOException {
        List<String> out = new ArrayList<>();
        for (String e : entries()) {
            if (!e.endsWith(".class") || e.endsWith("module-info.class")) continue;
            byte[] bytes;
            try (InputStream in = ModLoader.class.getClassLoader().getResourceAsStream(e)) {
                bytes = in.readAllBytes();
            }
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            // Classes are picked by searching their raw bytes for the annotation descriptor rather
            // than by parsing them, as FML's scan does with ASM.
            if (text.contains("Lnet/neoforged/fml/common/Mod;") || text.contains("Lnet/neoforged/fml/common/EventBusSubscriber;"))
                out.add(e.substring(0, e.length() - 6).replace('/', '.'));
        }
        return out;
    }

    /** Every file of the mod, as class-path entry names. */
    private List<String> entries() throws IOException {
        if (Files.isDirectory(root)) {
            try (Stream<Path> s = Files.walk(root)) {
                return s.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).sorted().toList();
            }
        }
        try (JarFile jar = new JarFile(root.toFile())) {
            return jar.stream().map(JarEntry::getName).filter(n -> !n.endsWith("/")).sorted().toList();
        }
    }
}
