// Stand-in for the game's class net.minecraft.client.multiplayer.ClientLevel: a client-side level with its own storage.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientLevel extends net.minecraft.world.level.Level {
    /** Host-readable: a sound played on this client (nothing is heard). */
    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    /** Host-readable: the sounds played here, and the live particles made by the registered providers. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    // host-internal: the single-player client's view of the server's level
    public ClientLevel(net.minecraft.server.level.ServerLevel server) {
        super(server);
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
        playedSounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }

    @Override
    public void addParticle(ParticleOptions o, double x, double y, double z, double vx, double vy, double vz) {
        addParticle(o, false, x, y, z, vx, vy, vz);
    }

    /** A particle type with no provider (the game's own) makes nothing here. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addParticle(ParticleOptions o, boolean force, double x, double y, double z, double vx, double vy, double vz) {
        ParticleProvider provider = Minecraft.getInstance().particleProviders.get(o.getType());
        Particle p = provider == null ? null : provider.createParticle(o, this, x, y, z, vx, vy, vz);
        if (p != null) particles.add(p);
    }

    /** Host: one tick of every live particle; the removed ones go. */
    public void tickParticles() {
        for (Particle p : new ArrayList<>(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }
}
