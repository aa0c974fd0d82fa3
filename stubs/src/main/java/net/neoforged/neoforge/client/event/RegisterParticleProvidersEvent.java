// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent: keeps registrations.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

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

    /** Host: each provider is made with a one-sprite set named after its particle type, into Minecraft.particleProviders. */
    public void apply(Minecraft mc) {
        spriteSets.forEach((type, factory) -> {
            ResourceLocation id = BuiltInRegistries.byKey(Registries.PARTICLE_TYPE).getKey(type);
            TextureAtlasSprite sprite = new TextureAtlasSprite(id, 0f, 1f, 0f, 1f);
            mc.particleProviders.put(type, factory.apply(new SpriteSet() {
                @Override
                public TextureAtlasSprite get(int age, int lifetime) {
                    return sprite;
                }

                @Override
                public TextureAtlasSprite get(RandomSource random) {
                    return sprite;
                }
            }));
        });
    }
}
