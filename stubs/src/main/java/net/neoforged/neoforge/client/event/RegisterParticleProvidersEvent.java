// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RegisterParticleProvidersEvent extends net.neoforged.bus.api.Event {
}
