// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RenderFrameEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderFrameEvent extends net.neoforged.bus.api.Event {
    public static class Pre extends RenderFrameEvent {
    }
}
