// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.ClientTickEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent extends net.neoforged.bus.api.Event {
    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }
}
