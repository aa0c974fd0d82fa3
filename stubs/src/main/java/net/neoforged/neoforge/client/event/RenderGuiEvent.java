// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RenderGuiEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderGuiEvent extends net.neoforged.bus.api.Event {
    public static class Pre extends RenderGuiEvent {
    }
}
