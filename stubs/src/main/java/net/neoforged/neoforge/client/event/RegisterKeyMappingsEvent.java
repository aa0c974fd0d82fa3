// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RegisterKeyMappingsEvent extends net.neoforged.bus.api.Event {
}
