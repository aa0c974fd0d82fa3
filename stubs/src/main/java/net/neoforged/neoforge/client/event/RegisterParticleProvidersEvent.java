// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent: keeps registrations.
package net.neoforged.neoforge.client.event;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class RegisterParticleProvidersEvent extends net.neoforged.bus.api.Event {
    /** Host-readable: particle type -> factory taking its sprite set. */
    public final Map<ParticleType<?>, Function<SpriteSet, ? extends ParticleProvider<?>>> spriteSets = new LinkedHashMap<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
            Function<SpriteSet, ParticleProvider<T>> registration) {
        spriteSets.put(type, registration);
    }

    /** Host: each provider is made with the sprites its definition particles/<id>.json names (none without one), into Minecraft.particleProviders. */
    public void apply(Minecraft mc) {
        spriteSets.forEach((type, factory) -> {
            ResourceLocation id = BuiltInRegistries.byKey(Registries.PARTICLE_TYPE).getKey(type);
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            // Without a definition file the list stays empty but the provider is still made, so
            // either get then throws IndexOutOfBoundsException; Minecraft instead throws
            // IllegalStateException for a missing texture list while reloading.
            mc.getResourceManager().getResource(ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                    "particles/" + id.getPath() + ".json")).ifPresent(r -> {
                try (InputStream in = r.open()) {
                    String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    Matcher list = Pattern.compile("\"textures\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
                    // Each sprite here spans the whole texture (u and v from 0 to 1), not its
                    // region of the stitched particle atlas.
                    Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(list.find() ? list.group(1) : "");
                    while (name.find()) sprites.add(new TextureAtlasSprite(ResourceLocation.parse(name.group(1)), 0f, 1f, 0f, 1f));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            mc.particleProviders.put(type, factory.apply(new SpriteSet() {
                @Override
                public TextureAtlasSprite get(int age, int lifetime) {
                    return sprites.get(age * (sprites.size() - 1) / lifetime);
                }

                @Override
                public TextureAtlasSprite get(RandomSource random) {
                    return sprites.get(random.nextInt(sprites.size()));
                }
            }));
        });
    }
}
