// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.InputEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class InputEvent extends net.neoforged.bus.api.Event {
    public static class InteractionKeyMappingTriggered extends InputEvent implements net.neoforged.bus.api.ICancellableEvent {
    }
}
