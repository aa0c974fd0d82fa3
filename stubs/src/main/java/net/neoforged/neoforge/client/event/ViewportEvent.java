// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.ViewportEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ViewportEvent extends net.neoforged.bus.api.Event {
    public static class ComputeFogColor extends ViewportEvent {
    }
    public static class RenderFog extends ViewportEvent implements net.neoforged.bus.api.ICancellableEvent {
    }
}
