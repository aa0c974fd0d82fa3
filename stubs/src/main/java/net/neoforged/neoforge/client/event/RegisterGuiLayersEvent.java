// Stand-in for NeoForge's class net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RegisterGuiLayersEvent extends net.neoforged.bus.api.Event {
}
