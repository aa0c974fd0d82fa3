// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.ScreenEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ScreenEvent extends net.neoforged.bus.api.Event {
    public static class Opening extends ScreenEvent implements net.neoforged.bus.api.ICancellableEvent {
    }
    public static abstract class Render extends ScreenEvent {
        public static class Pre extends ScreenEvent.Render implements net.neoforged.bus.api.ICancellableEvent {
        }
    }
}
