// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RenderGuiLayerEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderGuiLayerEvent extends net.neoforged.bus.api.Event {
    public static class Pre extends RenderGuiLayerEvent implements net.neoforged.bus.api.ICancellableEvent {
    }
}
