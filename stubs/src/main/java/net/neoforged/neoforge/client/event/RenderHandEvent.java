// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RenderHandEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RenderHandEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
}
