// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RegisterClientReloadListenersEvent extends net.neoforged.bus.api.Event {
}
