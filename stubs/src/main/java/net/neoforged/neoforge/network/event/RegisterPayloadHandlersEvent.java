// Stand-in for NeoForge's class net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent: only what the mod calls.
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event {
}
